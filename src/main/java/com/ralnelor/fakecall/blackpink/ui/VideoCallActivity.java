/*
 * Shows the caller's name and number from the store and starts the ringing service on creation.
 * Every way out goes through leave, which stops that service before opening the next screen.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.data.AppPreferences;
import common.app.base.core.data.GroupData;

/**
 * Incoming video call: rings through SoundService; answering opens the screen chosen in
 * ThemeActivity, declining ends into FullScreenActivity.
 */
public class VideoCallActivity extends AppCompatActivity {
    /**
     * Indexed by the stored theme number, in the same order as ThemeActivity's constants: 0 opens
     * MessengerActivity and 4 opens SnapchatActivity.
     */
    private static final Class<?>[] THEME_SCREENS = {MessengerActivity.class, DuoActivity.class,
            HikeActivity.class, SkypeActivity.class, SnapchatActivity.class};

    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        prefs = new AppPreferences(this);

        // A call from the group list shows the member whose clip will play.
        ((TextView) findViewById(R.id.txt_caller_name)).setText(prefs.isGroupVideo()
                ? GroupData.titles[prefs.getVideoIndex(0)] : prefs.getString(AppPreferences.KEY_CALLER_NAME, ""));
        ((TextView) findViewById(R.id.txt_caller_number)).setText(prefs.getString(AppPreferences.KEY_CALLER_NUMBER, ""));

        // Keeps running until leave stops it; accept, decline and back all go through leave.
        startService(new Intent(this, SoundService.class));

        findViewById(R.id.img_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MESSENGER is the default, so a call made before any theme choice opens
                // MessengerActivity.
                int theme = prefs.getInteger(AppPreferences.KEY_CALL_THEME, ThemeActivity.MESSENGER);
                leave(THEME_SCREENS[theme]);
            }
        });
        findViewById(R.id.img_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leave(FullScreenActivity.class);
            }
        });
    }

    private void leave(Class<?> next) {
        // Stopping first keeps the ringing from carrying into the next screen. finish removes this
        // screen, so back from there does not return to a ringing call.
        stopService(new Intent(this, SoundService.class));
        startActivity(new Intent(this, next));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining.
        leave(FullScreenActivity.class);
    }
}
