/*
 * Preference access for the chat screens, reading and writing the same store as AppPreferences
 * under chat-side names.
 */
package app.chat.core.data.prefs;

import android.content.Context;

import common.app.base.core.data.AppPreferences;

public class SessionStore extends AppPreferences {
    public static final String KEY_INTERSTITIAL = KEY_INTERSTITIAL_ID;
    public static final String KEY_USER_IMAGE = "user_image";

    public SessionStore(Context context) {
        super(context);
    }

    /**
     * Writes the shared video index, so the next call's clip choice reads this value.
     */
    public void setRandomIndex(int index) {
        setVideoIndex(index);
    }

    /** The user's own picture, or null when none is stored. */
    public String getUserImage() {
        return getString(KEY_USER_IMAGE, null);
    }
}
