/*
 * Adds link and rating keys and a VPN check to the shared store. Its video getters forward to the
 * AppPreferences ones, and KEY_LINK names the same stored image link as KEY_IMAGE_URL.
 */
package helper.common.app.base.utils;

import android.content.Context;

import common.app.base.core.data.AppPreferences;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PrefManager extends AppPreferences {
    public static final String KEY_LINK = KEY_IMAGE_URL;
    public static final String KEY_DYNAMIC_LINK = "dynamic_link";
    public static final String KEY_RATED = "rated";

    public PrefManager(Context context) {
        super(context);
    }

    /** 1 stores true, any other value false. */
    public void putBoolean(String key, int value) {
        // This overloads rather than overrides the boolean putBoolean, so calls that pass a
        // boolean still reach the base method.
        putBoolean(key, value == 1);
    }

    public boolean isVideoCycleEnabled() {
        return isGroupVideo();
    }

    public boolean isLocalVideo() {
        return isDefaultVideo();
    }

    public String getVideoUrl() {
        return getVideoPath();
    }

    /** True while a VPN interface (tun, ppp, pptp, ipsec, wg) is up. */
    public static boolean isVpnActive() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                // Matches by name prefix, and only for interfaces that are up: an up tun0 counts,
                // while a down tun0 or any wlan0 does not.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp")
                        || name.startsWith("pptp") || name.startsWith("ipsec") || name.startsWith("wg"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }
}
