/*
 * Re-exports the built-in interstitial ad unit id under this package.
 */
package core.common.app.base.config;

import helper.common.app.base.constants.AdIds;

public class AdConfig {
    public static final String INTERSTITIAL_AD_ID = AdIds.INTERSTITIAL_ID;
}
