/*
 * Runs SplashActivity against a configuration response set through configBody and configStatus,
 * then checks each startup branch. The branches are ad IDs written to PrefManager, the
 * notification prompt followed by the 4 s countdown, the update, maintenance and promo dialogs,
 * and the fallback on a failed or unreadable response. The offline retry dialog and the VPN exit
 * are checked too. CONFIG is a format string whose five placeholders fill versioncode,
 * maintenance, maintenancetext, red and redalert in that order, while the remaining fields stay
 * fixed. The two countdown tests differ in the camera grant: granted ends in HomeActivity, not
 * granted in PermissionActivity.
 */
package com.ralnelor.fakecall.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.ralnelor.fakecall.blackpink.ui.HomeActivity;
import com.ralnelor.fakecall.blackpink.ui.PermissionActivity;
import com.ralnelor.fakecall.blackpink.ui.SplashActivity;

import helper.common.app.base.constants.AdIds;
import helper.common.app.base.utils.PrefManager;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.NetworkInterface;
import java.util.Collections;

public class SplashTest extends AppTestSupport {

    /**
     * Example: String.format(CONFIG, 6, "no", "", "no", "") gives version code 6 with maintenance
     * and promo both off, so startup goes straight to the notification prompt. Its adi value "i"
     * later shows up as KEY_INTERSTITIAL_ID, and israted 1 shows up as KEY_RATED true.
     */
    private static final String CONFIG = "{\"versioncode\":%d,\"maintenance\":\"%s\",\"maintenancetext\":\"%s\","
            + "\"red\":\"%s\",\"redalert\":\"%s\",\"redtitle\":\"New app\",\"reddescription\":\"Try it\","
            + "\"rediconlink\":\"http://127.0.0.1:8765/images/lisa.png\",\"redlink\":\"https://example.org/promo\","
            + "\"adb\":\"b\",\"adn\":\"n\",\"adi\":\"i\",\"adappo\":\"o\",\"israted\":1}";

    /**
     * Built anew on every call; the tests keep no PrefManager of their own.
     */
    private PrefManager store() {
        return new PrefManager(app);
    }

    /** Waits for the notification prompt, answers it and lets the 4 s countdown pass. */
    private void answerNotificationsAndCount(SplashActivity splash, int answer) throws Exception {
        // The prompt is not there right after setup, so the test polls for it instead of reading
        // it at once.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Reuses the activity's own request code and permission array, so only the answer varies
        // between tests.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        idle(4000);
    }

    private Dialog awaitDialog() throws Exception {
        // The dialogs appear only after the response is handled, hence the wait instead of a
        // direct read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void configStoresAdIdsAsksNotificationsAndOpensHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerNotificationsAndCount(splash, PackageManager.PERMISSION_GRANTED);

        // Uses the default response from the support class; KEY_LINK must equal whatever
        // SplashActivity.getlink returns.
        assertEquals("ca-app-pub-3940256099942544/6300978111", store().getString(PrefManager.KEY_BANNER_ID, null));
        assertEquals("ca-app-pub-3940256099942544/9257395921", store().getString(PrefManager.KEY_APP_OPEN_ID, null));
        // The fallback of true means this check passes only if false was actually stored.
        assertFalse(store().getBoolean(PrefManager.KEY_RATED, true));
        assertEquals(SplashActivity.getlink(), store().getString(PrefManager.KEY_LINK, null));
        assertStarted(splash, HomeActivity.class);
    }

    @Test
    public void deniedNotificationsStillCountAndNoCameraOpensPermissionScreen() throws Exception {
        configBody = String.format(CONFIG, 6, "no", "", "no", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerNotificationsAndCount(splash, PackageManager.PERMISSION_DENIED);
        // Read with fallback false, so only a stored true from israted passes.
        assertEquals("i", store().getString(PrefManager.KEY_INTERSTITIAL_ID, null));
        assertTrue(store().getBoolean(PrefManager.KEY_RATED, false));
        assertStarted(splash, PermissionActivity.class);
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // Version 7 with maintenance and promo both on must show the update dialog. Cancelling it
        // finishes the splash before any notification prompt is requested.
        configBody = String.format(CONFIG, 7, "yes", "", "yes", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.text_install).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink", store.getDataString());
        dialog.findViewById(R.id.text_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void maintenanceShowsItsTextAndHidesAnEmptyOne() throws Exception {
        // Two launches: first with maintenance text "Back soon", then with empty text and promo
        // off, where the text view must be hidden rather than left blank.
        configBody = String.format(CONFIG, 6, "yes", "Back soon", "yes", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TextView text = awaitDialog().findViewById(R.id.text_maintenance);
        assertEquals("Back soon", text.getText().toString());

        // Clears the recorded dialogs so that awaitDialog returns the second activity's dialog,
        // not the first one's.
        ShadowDialog.reset();
        configBody = String.format(CONFIG, 6, "yes", "", "no", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.GONE, awaitDialog().findViewById(R.id.text_maintenance).getVisibility());
    }

    @Test
    public void promoShowsTextsIconAndInstallLink() throws Exception {
        // Promo only, with an empty redalert, so the alert line is hidden while the title and
        // description come from CONFIG's fixed fields.
        configBody = String.format(CONFIG, 6, "no", "", "yes", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = awaitDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.text_redalert).getVisibility());
        assertEquals("New app", ((TextView) dialog.findViewById(R.id.text_redtitle)).getText().toString());
        assertEquals("Try it", ((TextView) dialog.findViewById(R.id.text_reddescription)).getText().toString());
        // The icon comes from rediconlink, so the test waits for the image before it taps install,
        // which must open redlink.
        waitFor(() -> ((android.widget.ImageView) dialog.findViewById(R.id.imageView)).getDrawable() != null);
        dialog.findViewById(R.id.text_install).performClick();
        assertEquals("https://example.org/promo", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverErrorOrOtherBodyStoresBuiltInIds() throws Exception {
        // Two failure modes follow: an HTTP 500, then a 200 whose body is not JSON. Each must
        // store the built-in AdIds.NATIVE_ID.
        configStatus = 500;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(AdIds.NATIVE_ID, store().getString(PrefManager.KEY_NATIVE_ID, null));

        // Writing "old" first shows that the second run rewrites the key rather than leaving the
        // earlier value.
        store().putString(PrefManager.KEY_NATIVE_ID, "old");
        configStatus = 200;
        configBody = "not json";
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(second).getLastRequestedPermission() != null);
        assertEquals(AdIds.NATIVE_ID, store().getString(PrefManager.KEY_NATIVE_ID, null));
    }

    @Test
    public void offlineShowsConnectionLostAndRetriesOnceOnline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored before the second retry.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Lost !!", shadowOf(dialog).getTitle().toString());

        // A retry while still offline must show a new dialog instance, not the old one again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        shadowOf(manager).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Trace: 1900 ms after the online retry nothing has started; 200 ms later, at 2100 ms,
        // HomeActivity has started. The launch therefore falls after 1900 ms and no later than
        // 2100 ms.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertStarted(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void vpnShowsToastAndFinishesWithoutRequest() throws Exception {
        // A mocked interface named tun0 that reports itself up is what the activity must treat as
        // a VPN.
        NetworkInterface tun = org.mockito.Mockito.mock(NetworkInterface.class);
        org.mockito.Mockito.when(tun.getName()).thenReturn("tun0");
        org.mockito.Mockito.when(tun.isUp()).thenReturn(true);
        SplashActivity splash;
        // The static mock is active only while the activity is set up, which is when interfaces
        // are scanned; closing it restores the real NetworkInterface.
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenReturn(Collections.enumeration(Collections.singletonList(tun)));
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        }
        // The VPN branch must show a toast and finish, with KEY_DYNAMIC_LINK never written while
        // KEY_LINK is.
        assertEquals("Sorry for the inconvenience. VPN is Not Allowed here !!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(store().getString(PrefManager.KEY_DYNAMIC_LINK, null));
        assertNotNull(store().getString(PrefManager.KEY_LINK, null));
    }
}
