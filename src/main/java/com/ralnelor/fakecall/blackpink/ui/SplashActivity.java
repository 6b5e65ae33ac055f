/*
 * Startup screen. With a network connection it stores two strings from a native library and
 * fetches a remote JSON config with Volley. An update, maintenance or "red" alert dialog from the
 * config stops the flow there; otherwise the config's ad unit ids are saved. A failed request, bad
 * JSON or a null config saves the bundled AdIds instead. Both paths continue through the
 * notification permission request, a four-second countdown and the application's app-open ad, then
 * open HomeActivity or PermissionActivity depending on camera permission. With no connection a
 * retry dialog appears, and an active VPN closes the screen.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnelor.fakecall.blackpink.R;
import com.ralnelor.fakecall.blackpink.model.AppConfig;
import com.ralnelor.fakecall.blackpink.model.BlackpinkApplication;

import helper.common.app.base.constants.AdIds;
import helper.common.app.base.utils.NetworkUtils;
import helper.common.app.base.utils.PrefManager;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    PrefManager prefs;
    private AlertDialog noConnectionDialog;
    private CountDownTimer countDownTimer;
    /**
     * Filled from the config only in the branch that shows the matching dialog; an empty text
     * makes the dialogs hide that view.
     */
    String alertText ="", installUrl="", imageUrl="", titleText="", descriptionText="",maintenanceText="";
    /**
     * Config flags are compared to this exact, case-sensitive value.
     */
    String yesFlag = "yes";


    static {
        // Runs when the class loads; both native methods below need the library, and if it cannot
        // load, the class fails to initialise.
        System.loadLibrary("native-lib");
    }
    public static native String getlink();
    public static native String getdynamiclink();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = new PrefManager(this);

        // Exceptions thrown while the request is being set up fall back to the defaults; failures
        // of the request itself arrive in fetchConfig's listeners.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                fetchConfig();

            } catch (Exception e) {
                e.printStackTrace();
                saveDefaultsAndContinue();
            }
        } else {
            showNoConnectionDialog();
        }
    }




    private void startCountdown(long seconds) {
        // Ticks are ignored; only onFinish acts, after seconds * 1000 ms, which is 4000 ms for
        // every caller here.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Let the application show its ad, then continue
                Application application = getApplication();
                // The ad path needs the app's own Application subclass; any other type skips the
                // ad and moves on.
                if (application instanceof BlackpinkApplication) {
                    ((BlackpinkApplication) application).showAdIfAvailable(SplashActivity.this, new BlackpinkApplication.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            goToNextScreen();
                        }
                    });
                } else {
                    Log.e("SplashActivity", "Failed to cast application to BlackpinkApplication.");
                    goToNextScreen();
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the notification request from checkPermissionsAndStart. The countdown starts
        // whether the user grants or denies, so the answer never blocks startup.
        if (requestCode == 1 ) {
            startCountdown(4);

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
            }
        }

    }

    private void checkPermissionsAndStart() {
        // The runtime notification permission exists only from API 33, so older devices, and
        // devices that already granted it, start the countdown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&  ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            startCountdown(4);
        }
    }

    private void goToNextScreen() {
        Intent intent;
        // Camera permission decides between the home and permission screens. The splash finishes,
        // so back from there does not return to it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, PermissionActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash left during the wait neither shows the ad nor opens the next screen.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    public void fetchConfig() {
        // Keeps fetchConfig usable if it is called before onCreate has set prefs.
        if (prefs == null) {
            prefs = new PrefManager(this);
        }
        String link = getlink();
        prefs.putString(PrefManager.KEY_LINK, link);

        // With a VPN active no request is sent; a toast shows and only this screen finishes.
        if(!PrefManager.isVpnActive()) {
            String dynamiclink = getdynamiclink();
            prefs.putString(PrefManager.KEY_DYNAMIC_LINK, dynamiclink);

            // The request URL is the dynamic link just stored, read back from preferences with an
            // empty default.
            String url = prefs.getString(PrefManager.KEY_DYNAMIC_LINK,"");

            // Volley delivers both listeners on the main thread, so they can show dialogs and
            // request permissions directly.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Gson gson = new Gson();
                                AppConfig appConfig = gson.fromJson(jsonObject.toString(), AppConfig.class);

                                if (appConfig != null) {

                                    // Checks run in priority order and only the first match acts.
                                    // With the local code fixed at 6, a config versionCode of 7
                                    // shows the update dialog and skips the later checks and the
                                    // ad-id saving; 6 or lower moves on to maintenance.
                                    int appVersionCode = 6;

                                    if (appVersionCode < appConfig.getVersionCode()) {
                                        showUpdateDialog();

                                    } else if(appConfig.getMaintenance().equals(yesFlag)) {
                                        maintenanceText = appConfig.getMaintenanceText();
                                        showMaintenanceDialog();

                                    } else if(appConfig.getRed().equals(yesFlag)){
                                        alertText = appConfig.getRedAlert();
                                        installUrl = appConfig.getRedLink();
                                        imageUrl = appConfig.getRedIconLink();
                                        titleText = appConfig.getRedTitle();
                                        descriptionText = appConfig.getRedDescription();

                                        showRedAlertDialog();

                                    } else {
                                        // Only this branch saves the remote ad ids and the rating
                                        // flag and moves on; the three dialog branches stop the
                                        // flow.
                                        prefs.putString(PrefManager.KEY_BANNER_ID, appConfig.getAdBanner());
                                        prefs.putString(PrefManager.KEY_NATIVE_ID, appConfig.getAdNative());
                                        prefs.putString(PrefManager.KEY_INTERSTITIAL_ID, appConfig.getAdInterstitial());
                                        prefs.putString(PrefManager.KEY_APP_OPEN_ID, appConfig.getAdAppOpen());
                                        prefs.putBoolean(PrefManager.KEY_RATED, appConfig.getIsRated());

                                        checkPermissionsAndStart();
                                    }
                                } else {
                                    saveDefaultsAndContinue();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                saveDefaultsAndContinue();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network and HTTP failures also take the defaults path, so startup
                            // still continues.
                            saveDefaultsAndContinue();
                        }
                    }
            );


            Volley.newRequestQueue(this).add(jsonRequest);
        }
        else {
            Toast.makeText(SplashActivity.this, "Sorry for the inconvenience. VPN is Not Allowed here !!", Toast.LENGTH_SHORT).show();
            closeApp();
        }

    }

    /**
     * Writes the four bundled ad unit ids, leaves the rated flag as it was, then continues the way
     * the success branch does.
     */
    private void saveDefaultsAndContinue() {
        prefs.putString(PrefManager.KEY_BANNER_ID, AdIds.BANNER_ID);
        prefs.putString(PrefManager.KEY_NATIVE_ID, AdIds.NATIVE_ID);
        prefs.putString(PrefManager.KEY_INTERSTITIAL_ID, AdIds.INTERSTITIAL_ID);
        prefs.putString(PrefManager.KEY_APP_OPEN_ID, AdIds.APP_OPEN_ID);

        checkPermissionsAndStart();
    }

    private void showMaintenanceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.maintenance_dialog);

        TextView text_maintenance = dialog.findViewById(R.id.text_maintenance);
        TextView text_cancel = dialog.findViewById(R.id.text_cancel);

        // An empty maintenance text hides its view rather than showing a blank line.
        if(maintenanceText.equals("")){
            text_maintenance.setVisibility(View.GONE);
        } else {
            text_maintenance.setText(maintenanceText);
        }

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These dialogs are non-cancelable, so their cancel buttons are the only way out;
                // each hands off to the activity's back handling, which this class does not
                // override.
                onBackPressed();
            }
        });

        dialog.show();

    }

    private void showRedAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.redalert_dialog);

        ImageView imageView = dialog.findViewById(R.id.imageView);

        TextView text_redalert = dialog.findViewById(R.id.text_redalert);
        TextView text_redtitle = dialog.findViewById(R.id.text_redtitle);
        TextView text_reddescription = dialog.findViewById(R.id.text_reddescription);

        TextView text_install = dialog.findViewById(R.id.text_install);
        TextView text_cancel = dialog.findViewById(R.id.text_cancel);

        if(alertText.equals("")){
            text_redalert.setVisibility(View.GONE);
        } else {
            text_redalert.setText(alertText);
        }

        text_redtitle.setText(titleText);
        text_reddescription.setText(descriptionText);

        // Glide loads the icon from the config's URL asynchronously into the dialog's image view.
        Glide.with(this).load(imageUrl).into(imageView);

        text_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the config's install link in whatever app handles the view intent;
                    // with no handler the exception is only logged and the dialog stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException exception){
                    exception.printStackTrace();
                }
            }
        });

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dialog.show();

    }

    private void showUpdateDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog);

        TextView text_install = dialog.findViewById(R.id.text_install);
        TextView text_cancel = dialog.findViewById(R.id.text_cancel);

        text_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the alert dialog's install button, a missing handler only logs the
                // exception.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink"));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException exception){
                    exception.printStackTrace();
                }
            }
        });

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dialog.show();

    }

    /**
     * Finishes this activity only; other activities in the task are not touched.
     */
    public void closeApp() {
        this.finish();
    }

    /**
     * Each failed retry builds and shows a new dialog, and noConnectionDialog then refers to the
     * newest one.
     */
    public void showNoConnectionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("May be your internet is not available, please check and try again.")
                .setTitle("Connection Lost !!")
                .setCancelable(false)

                .setPositiveButton("Tyr Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Once the network is back, waits 2000 ms and opens HomeActivity directly.
                        // This skips the config fetch, the notification request, the ad and the
                        // camera permission check that the normal path runs.
                        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
                                    SplashActivity.this.startActivity(mainIntent);
                                    SplashActivity.this.finish();
                                }
                            }, 2000);
                        } else {
                            showNoConnectionDialog();
                        }
                    }
                });

        noConnectionDialog = builder.create();
        noConnectionDialog.show();
    }
}
