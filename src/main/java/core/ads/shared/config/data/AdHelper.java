/*
 * Ad-side view of the shared store: it names the stored ad unit id keys and reads them and the
 * caller name.
 */
package core.ads.shared.config.data;

import android.content.Context;

import common.app.base.core.data.AppPreferences;

public class AdHelper extends AppPreferences {
    public static final String KEY_BANNER = KEY_BANNER_ID;
    public static final String KEY_INTERSTITIAL = KEY_INTERSTITIAL_ID;
    public static final String KEY_APP_OPEN = KEY_APP_OPEN_ID;

    public AdHelper(Context context) {
        super(context);
    }

    /**
     * Returns defaultValue when nothing has been stored under the key.
     */
    public String getAdUnitId(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getName() {
        return getString(KEY_CALLER_NAME, "");
    }
}
