/*
 * Shows the screen reached after a simulated call ends, where a home card acts like the Back key.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnelor.fakecall.blackpink.R;

public class FullScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullsceen);

        findViewById(R.id.card_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default back handling; the call screen finished itself before starting
                // this one.
                FullScreenActivity.this.onBackPressed();
            }
        });
    }
}
