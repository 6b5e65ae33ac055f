/*
 * Re-exports the built-in native and interstitial ad unit ids under this package.
 */
package common.app.base.core.config;

public class AdIds {
    public static final String NATIVE_ID = helper.common.app.base.constants.AdIds.NATIVE_ID;
    public static final String INTERSTITIAL_ID = helper.common.app.base.constants.AdIds.INTERSTITIAL_ID;
}
