/*
 * Another set of video names over the shared store. Every method forwards to an AppPreferences
 * accessor and adds no state.
 */
package lib.app.ads.core.prefs;

import android.content.Context;

import common.app.base.core.data.AppPreferences;

public class VideoPrefs extends AppPreferences {
    public VideoPrefs(Context context) {
        super(context);
    }

    public boolean isRotatingVideo() {
        return isGroupVideo();
    }

    public boolean isBundledVideo() {
        return isDefaultVideo();
    }

    public String getCustomVideoPath() {
        return getVideoPath();
    }

    /**
     * For example, a stored 2 gives 3 and a stored 4 gives 0.
     */
    public int nextVideoIndex(int defaultIndex) {
        return getNextVideoIndex(defaultIndex);
    }
}
