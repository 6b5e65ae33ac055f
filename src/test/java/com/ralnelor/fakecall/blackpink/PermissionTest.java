/*
 * Drives PermissionActivity's camera card through a grant, a denial that still allows a rationale,
 * and a permanent denial. askAndDeny clicks the card and checks that the camera was requested. It
 * then drops one started activity, sets the rationale flag and feeds a denial to
 * onRequestPermissionsResult, returning the dialog that follows. The flag picks the branch: true
 * expects the "Please Allow" dialog whose buttons dismiss or ask again, false expects the settings
 * dialog that opens this app's details screen.
 */
package com.ralnelor.fakecall.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralnelor.fakecall.blackpink.ui.HomeActivity;
import com.ralnelor.fakecall.blackpink.ui.PermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PermissionTest extends AppTestSupport {
    /**
     * One-element permission array; each result array passed with it has exactly one entry to
     * match.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private AlertDialog askAndDeny(PermissionActivity activity, boolean rationale) {
        activity.findViewById(R.id.card_permission).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Pops the queued started activity so that later getNextStartedActivity checks only see
        // intents launched after the denial.
        shadowOf(activity).getNextStartedActivity();
        // Set before the result is delivered, because the activity picks the dialog variant while
        // it handles that result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void grantedCameraOpensHome() {
        PermissionActivity activity = launch(PermissionActivity.class);
        activity.findViewById(R.id.card_permission).performClick();
        // A grant result alone must route to HomeActivity, even though the shadow has not granted
        // the permission yet.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(activity, HomeActivity.class);

        // Second pass: with the permission already held, the card click by itself must reach
        // HomeActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.card_permission).performClick();
        assertStarted(activity, HomeActivity.class);
    }

    @Test
    public void deniedShowsRationaleWhoseAllowAsksAgain() {
        PermissionActivity activity = launch(PermissionActivity.class);
        AlertDialog dialog = askAndDeny(activity, true);
        assertEquals("We need your permission to open Camera. Please Allow.", message(dialog));
        // An empty result array, as Android delivers when a request is interrupted, must leave the
        // rationale dialog showing.
        activity.onRequestPermissionsResult(1, CAMERA, new int[0]);
        assertTrue(dialog.isShowing());

        // After the negative button dismisses the dialog, the card must still work and give a
        // fresh denial dialog, whose positive button then closes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(!dialog.isShowing());
        dialog = askAndDeny(activity, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(!dialog.isShowing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedForGoodShowsSettingsDialog() {
        PermissionActivity activity = launch(PermissionActivity.class);
        AlertDialog dialog = askAndDeny(activity, false);
        assertEquals("We need your permission to open Camera. Please Allow from settings.", message(dialog));
        // Positive must close the dialog and launch the app-details settings screen for this
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ralnelor.fakecall.blackpink", settings.getDataString());
        assertTrue(!dialog.isShowing());
        // Nothing may start after the settings intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
