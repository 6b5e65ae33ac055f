/*
 * Re-exports the shared interstitial ad unit id under this package.
 */
package app.chat.core.data.ads;

public class AdIds {
    public static final String INTERSTITIAL = helper.common.app.base.constants.AdIds.INTERSTITIAL_ID;
}
