package helper.common.app.base.constants;

/** Built-in ad unit ids (the ad network's public test units), used until the config gives others. */
public class AdIds {
    public static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String APP_OPEN_ID = "ca-app-pub-3940256099942544/9257395921";
}
