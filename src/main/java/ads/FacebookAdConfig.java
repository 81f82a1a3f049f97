/*
 * Holds the Audience Network banner and interstitial placement ids as constants.
 */
package ads;

/**
 * Audience Network placement ids.
 */
public class FacebookAdConfig {
    public static final String bannerId = "YOUR_BANNER_PLACEMENT_ID";
    public static final String interstitialId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
}
