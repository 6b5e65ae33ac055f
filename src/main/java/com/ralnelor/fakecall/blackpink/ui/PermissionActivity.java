/*
 * Gates entry to HomeActivity on the camera permission. Tapping the permission card opens
 * HomeActivity at once if the permission is held, and otherwise asks for it with request code 1.
 * The result callback opens HomeActivity on a grant. On a denial it shows one of two dialogs: a
 * rationale that can ask again, or a prompt that opens the app's system settings page. Both
 * dialogs are stored in the single rationaleDialog field, and their button listeners dismiss
 * through it.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralnelor.fakecall.blackpink.R;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Passed whole to requestPermissions, so the result arrays follow its order and index 0 of
     * grantResults is the camera entry.
     */
    public static String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Holds whichever dialog was built last, by showRationaleDialog or showSettingsDialog; the
     * button listeners dismiss through this field, so it is assigned before show is called.
     */
    private AlertDialog rationaleDialog;

    private boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so back does not destroy this
        // activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.card_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on every tap, so a permission granted earlier or from the settings page
                // skips the request.
                if (PermissionActivity.this.hasCameraPermission()) {
                    PermissionActivity.this.startActivity(new Intent(PermissionActivity.this, HomeActivity.class));
                } else {
                    PermissionActivity.this.requestCameraPermission();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // An interrupted request delivers empty results
        if (requestCode != 1 || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationaleDialog();
        } else {
            showSettingsDialog();
        }
    }

    public void requestCameraPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult, which ignores any
        // other code.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    public void showRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We need your permission to open Camera. Please Allow.");
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionActivity.this.rationaleDialog.dismiss();
                // Asking again leads back to onRequestPermissionsResult, which may show this
                // dialog or the settings one in turn.
                PermissionActivity.this.requestCameraPermission();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionActivity.this.rationaleDialog.dismiss();
            }
        });
        this.rationaleDialog = builder.create();
        this.rationaleDialog.show();
    }

    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We need your permission to open Camera. Please Allow from settings.");
        builder.setCancelable(false);
        builder.setPositiveButton("Open settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionActivity.this.rationaleDialog.dismiss();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package URI points the app details screen at this app; a failure to
                    // start it is only logged.
                    intent.setData(Uri.fromParts("package", PermissionActivity.this.getPackageName(), null));
                    PermissionActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionActivity.this.rationaleDialog.dismiss();
            }
        });
        this.rationaleDialog = builder.create();
        this.rationaleDialog.show();
    }
}
