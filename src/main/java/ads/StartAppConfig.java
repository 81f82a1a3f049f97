package ads;

/**
 * Start.io application id.
 */
public class StartAppConfig {
    public static final String appId = "000000000";
}
