package com.ralnelor.fakecall.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnelor.fakecall.blackpink.ui.SplashActivity;

import app.chat.core.data.prefs.SessionStore;
import common.app.base.core.config.ConfigLoader;
import common.app.base.core.data.AppPreferences;
import core.ads.shared.config.data.AdHelper;
import core.ads.shared.config.units.AdType;
import helper.common.app.base.utils.NetworkUtils;
import helper.common.app.base.utils.PrefManager;

import org.junit.Test;

/** The preference classes are one store under many names. */
public class StoreTest extends AppTestSupport {

    @Test
    public void valuesWrittenUnderOneNameAreReadUnderTheOthers() {
        PrefManager prefs = new PrefManager(app);
        prefs.putString(PrefManager.KEY_INTERSTITIAL_ID, "inter");
        prefs.putString(PrefManager.KEY_BANNER_ID, "banner");
        prefs.putString(PrefManager.KEY_LINK, "http://images/");
        AdHelper adHelper = new AdHelper(app);
        assertEquals("inter", adHelper.getAdUnitId(AdHelper.KEY_INTERSTITIAL, AdType.INTERSTITIAL));
        assertEquals("banner", adHelper.getAdUnitId(AdHelper.KEY_BANNER, AdType.BANNER));
        assertEquals(AdType.APP_OPEN, adHelper.getAdUnitId(AdHelper.KEY_APP_OPEN, AdType.APP_OPEN));
        assertEquals("http://images/", adHelper.getAdUnitId(AdHelper.KEY_NOT_FOUND, "notfound"));
        assertEquals("inter", new SessionStore(app).getString(SessionStore.KEY_INTERSTITIAL, null));
        assertEquals("inter", new core.common.app.base.prefs.VideoPrefs(app)
                .getString(core.common.app.base.prefs.VideoPrefs.KEY_INTERSTITIAL_AD_ID, null));

        SessionStore session = new SessionStore(app);
        session.setVoiceCall(true);
        session.setVideoCall(false);
        session.setRandomIndex(3);
        session.setCallerName("Lisa");
        assertTrue(prefs.isVideoCycleEnabled());
        assertFalse(new lib.app.ads.core.prefs.VideoPrefs(app).isBundledVideo());
        assertEquals(3, new core.common.app.base.prefs.VideoPrefs(app).getVideoIndex(0));
        assertEquals("Lisa", adHelper.getName());
        assertNull(session.getUserImage());
    }

    @Test
    public void clipIndexDefaultsAndWrapsAfterTheLastClip() {
        AppPreferences prefs = prefs();
        assertFalse(prefs.isGroupVideo());
        assertTrue(prefs.isDefaultVideo());
        assertEquals(1, prefs.getVideoIndex(1));
        assertEquals(2, prefs.getNextVideoIndex(1));
        prefs.saveVideoIndex(4);
        assertEquals(0, new lib.app.ads.core.prefs.VideoPrefs(app).nextVideoIndex(0));
    }

    @Test
    public void ratedIsTrueOnlyForOne() {
        PrefManager prefs = new PrefManager(app);
        prefs.putBoolean(PrefManager.KEY_RATED, 1);
        assertTrue(prefs.getBoolean(PrefManager.KEY_RATED, false));
        prefs.putBoolean(PrefManager.KEY_RATED, 0);
        assertFalse(prefs.getBoolean(PrefManager.KEY_RATED, true));
    }

    @Test
    public void configLoaderStoresTheImageLinkOnlyWhenNoneIsStored() {
        new ConfigLoader(app).load();
        assertEquals(SplashActivity.getlink(), prefs().getString(AppPreferences.KEY_IMAGE_URL, null));
        prefs().putString(AppPreferences.KEY_IMAGE_URL, "http://other/");
        new ConfigLoader(app).load();
        assertEquals("http://other/", prefs().getString(AppPreferences.KEY_IMAGE_URL, null));
    }

    @Test
    public void networkFollowsTheActiveNetworkAndNoVpnIsUpHere() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        NetworkInfo active = manager.getActiveNetworkInfo();
        shadowOf(active).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(PrefManager.isVpnActive());
    }
}
