/*
 * Names the built-in banner, interstitial and app-open ad unit ids by ad format.
 */
package core.ads.shared.config.units;

import helper.common.app.base.constants.AdIds;

public class AdType {
    public static final String BANNER = AdIds.BANNER_ID;
    public static final String INTERSTITIAL = AdIds.INTERSTITIAL_ID;
    public static final String APP_OPEN = AdIds.APP_OPEN_ID;
}
