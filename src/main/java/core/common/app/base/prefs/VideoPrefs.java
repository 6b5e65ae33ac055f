/*
 * Video-side names over the shared store. Each method forwards to an AppPreferences accessor, so
 * it returns exactly what the base accessor returns.
 */
package core.common.app.base.prefs;

import android.content.Context;

import common.app.base.core.data.AppPreferences;

public class VideoPrefs extends AppPreferences {
    public static final String KEY_INTERSTITIAL_AD_ID = KEY_INTERSTITIAL_ID;

    public VideoPrefs(Context context) {
        super(context);
    }

    public boolean isAutoVideo() {
        return isGroupVideo();
    }

    public boolean isBundledVideo() {
        return isDefaultVideo();
    }

    public String getCustomVideoUri() {
        return getVideoPath();
    }

    /**
     * A stored 4 wraps to 0, and nothing is written.
     */
    public int nextVideoIndex(int defaultIndex) {
        return getNextVideoIndex(defaultIndex);
    }
}
