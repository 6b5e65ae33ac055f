/*
 * Wraps one named SharedPreferences file with typed get and put helpers and named accessors for
 * the call, video and ad settings. Every instance, subclass or not, opens the same file name, so
 * values written through any of them are read by all the others. Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package common.app.base.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. The other preference classes extend it and only add their own
 * names for the same values.
 */
public class AppPreferences {
    /**
     * Changing this name makes every value stored under the old name unreachable.
     */
    public static final String PREFS_NAME = "blackpink_prefs";

    public static final String KEY_BANNER_ID = "ad_banner_id";
    public static final String KEY_NATIVE_ID = "ad_native_id";
    public static final String KEY_INTERSTITIAL_ID = "ad_interstitial_id";
    public static final String KEY_APP_OPEN_ID = "ad_app_open_id";
    public static final String KEY_IMAGE_URL = "image_link";
    public static final String KEY_REVIEW_DONE = "review_done";
    public static final String KEY_OPEN_COUNT = "open_count";
    public static final String KEY_REVIEW_INTERVAL = "review_interval";
    public static final String KEY_GROUP_VIDEO = "group_video";
    public static final String KEY_DEFAULT_VIDEO = "default_video";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_VIDEO_INDEX = "video_index";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_NAME = "video_name";
    public static final String KEY_CALLER_NAME = "caller_name";
    public static final String KEY_CALLER_NUMBER = "caller_number";
    public static final String KEY_CALL_THEME = "call_theme";

    /** Clips video1..video5 are indexed 0..4. */
    public static final int VIDEO_COUNT = 5;

    /**
     * Held as the application context so that a store created from an activity does not keep that
     * activity alive.
     */
    private final Context context;
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    /**
     * Runs from the constructor, so prefs is set before any getter runs. Calling it again fetches
     * the preferences object for the same name.
     */
    public void refresh() {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInteger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setFromGroupList(boolean value) {
        putBoolean(KEY_GROUP_VIDEO, value);
    }

    public boolean isGroupVideo() {
        return getBoolean(KEY_GROUP_VIDEO, false);
    }

    public void setDefaultVideo(boolean value) {
        putBoolean(KEY_DEFAULT_VIDEO, value);
    }

    public boolean isDefaultVideo() {
        // Defaults to true, so with nothing stored the bundled clip is used. isGroupVideo instead
        // defaults to false.
        return getBoolean(KEY_DEFAULT_VIDEO, true);
    }

    public String getVideoPath() {
        return getString(KEY_VIDEO_PATH, "");
    }

    public void setVideoIndex(int index) {
        putInteger(KEY_VIDEO_INDEX, index);
    }

    public int getVideoIndex(int defaultIndex) {
        return getInteger(KEY_VIDEO_INDEX, defaultIndex);
    }

    /**
     * Makes the same write as setVideoIndex; both fill KEY_VIDEO_INDEX.
     */
    public void saveVideoIndex(int index) {
        setVideoIndex(index);
    }

    /** The index after the stored one, back to 0 after the last clip. */
    public int getNextVideoIndex(int defaultIndex) {
        // Reads only and stores nothing. For example, a stored 4 gives (4 + 1) % 5 = 0, and with
        // nothing stored and a default of 2 it gives 3.
        return (getVideoIndex(defaultIndex) + 1) % VIDEO_COUNT;
    }

    public void setVideoId(String value) {
        putString(KEY_VIDEO_ID, value);
    }

    public void setVideoName(String value) {
        putString(KEY_VIDEO_NAME, value);
    }

    public void setCallerName(String value) {
        putString(KEY_CALLER_NAME, value);
    }

    public void setCallerNumber(String value) {
        putString(KEY_CALLER_NUMBER, value);
    }
}
