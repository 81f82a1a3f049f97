package ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banner and interstitial set-up.
 */
public class BannerAds {
    public static final String bannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialId = "ca-app-pub-3940256099942544/1033173712";

    public static void loadBanner(Context context, LinearLayout layout) {
        loadBanner(context, layout, AdSize.BANNER);
    }

    /**
     * Adds an AdView of that size with the banner unit id to the layout and loads it.
     */
    public static void loadBanner(Context context, LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(bannerId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
