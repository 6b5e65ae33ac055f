/*
 * Re-exports the built-in interstitial ad unit id under this package.
 */
package lib.app.ads.core.ids;

public class AdIds {
    public static final String INTERSTITIAL_ID = helper.common.app.base.constants.AdIds.INTERSTITIAL_ID;
}
