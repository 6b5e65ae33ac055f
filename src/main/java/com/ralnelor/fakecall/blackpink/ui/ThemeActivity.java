/*
 * Lets the user pick one of five call screens. Tapping a button stores its index under
 * KEY_CALL_THEME and closes the screen.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.data.AppPreferences;

/**
 * Chooses the screen that a video call opens once answered; the choice is kept in the store.
 */
public class ThemeActivity extends AppCompatActivity {
    public static final int MESSENGER = 0, DUO = 1, HIKE = 2, SKYPE = 3, SNAPCHAT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        AppPreferences prefs = new AppPreferences(this);
        // The order matters because position i is stored as the theme. The array must follow
        // MESSENGER to SNAPCHAT and VideoCallActivity's THEME_SCREENS; for example, the third id
        // stores 2, HIKE.
        int[] ids = {R.id.theme_messenger, R.id.theme_duo, R.id.theme_hike, R.id.theme_skype, R.id.theme_snapchat};
        for (int i = 0; i < ids.length; i++) {
            final int theme = i;
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.putInteger(AppPreferences.KEY_CALL_THEME, theme);
                    finish();
                }
            });
        }
    }
}
