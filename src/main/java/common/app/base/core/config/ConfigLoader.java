package common.app.base.core.config;

import android.content.Context;

import com.ralnelor.fakecall.blackpink.ui.SplashActivity;

import common.app.base.core.data.AppPreferences;

/** Makes sure the image link is stored, also when the splash skipped the config fetch. */
public class ConfigLoader {
    private final AppPreferences prefs;

    public ConfigLoader(Context context) {
        prefs = new AppPreferences(context);
    }

    public void load() {
        if (prefs.getString(AppPreferences.KEY_IMAGE_URL, null) == null) {
            prefs.putString(AppPreferences.KEY_IMAGE_URL, SplashActivity.getlink());
        }
    }
}
