/*
 * Runs a call screen that can be answered, muted and hung up, then moves on to FullScreenActivity.
 * onCreate starts SoundService and wires the views. Answering with the camera button stops that
 * service and starts a looping voice recording and a four-minute call timer. Hanging up, the timer
 * running out, pressing back or a later resume all lead to the same exit: it stops SoundService
 * and opens FullScreenActivity, first showing an interstitial when one has loaded. The fields
 * callAccepted, callStarted, wasPaused and isMicOn carry the call state between these handlers,
 * and onDestroy releases the player, cancels the timer and restores a muted volume.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralnelor.fakecall.blackpink.R;

import core.ads.shared.config.data.AdHelper;
import core.ads.shared.config.units.AdType;

import java.util.concurrent.TimeUnit;

public class CallActivity extends AppCompatActivity {
    private ImageView endCallButton, micImage, camButton, finalCutImage, detailsImage;
    private TextView nameText, countText;
    private ImageView chatButton;
    private LinearLayout recordLayout, addCallLayout, addCall2Layout, videoCallLayout, bluetoothLayout, speakerLayout, muteLayout;
    CountDownTimer countDownTimer;

    /**
     * callAccepted and callStarted are both set only when the call is answered; callAccepted
     * decides which branch onResume takes, and callStarted blocks a second answer.
     */
    private Boolean callAccepted = false;
    private Boolean isMicOn = true;
    /**
     * Music stream level read when muting, then written back on unmute and in onDestroy.
     */
    private int savedVolume;
    /**
     * Grows by 1000 on each timer tick and drives the mm:ss display.
     */
    private long elapsedMillis = 0;

    private AudioManager audioManager;
    MediaPlayer voicePlayer;
    InterstitialAd interstitialAd;

    private AdHelper adHelper;

    private boolean callStarted;

    private void initViews() {
        adHelper = new AdHelper(getApplicationContext());
        // The interstitial is requested as soon as the screen opens, so it has the whole call to
        // finish loading before endCall looks for it.
        loadInterstitialAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        camButton = findViewById(R.id.btnCam);
        endCallButton = findViewById(R.id.btnEndCall);
        finalCutImage = findViewById(R.id.img_final_cut);
        nameText = findViewById(R.id.txt_name);

        recordLayout = findViewById(R.id.record_linear);
        addCallLayout = findViewById(R.id.addcall);
        bluetoothLayout = findViewById(R.id.bluetooth);
        speakerLayout = findViewById(R.id.speaker);
        addCall2Layout = findViewById(R.id.addcall2);
        videoCallLayout = findViewById(R.id.videocall);
        micImage = findViewById(R.id.img_mic);
        muteLayout = findViewById(R.id.mutelinear);
        countText = findViewById(R.id.txt_count);

        detailsImage = findViewById(R.id.image_details);


        chatButton = findViewById(R.id.btnChat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });

        nameText.setText(adHelper.getName());


        camButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blocks a second tap, which would otherwise create another looping player and
                // another timer.
                if (callStarted) return;
                // SoundService, started in onCreate, is stopped before the voice plays.
                stopService(new Intent(CallActivity.this, SoundService.class));
                callAccepted = true;
                callStarted = true;
                showCallTimer();

                // Because it loops, the recording keeps playing until onPause pauses it or
                // onDestroy releases it.
                voicePlayer = MediaPlayer.create(CallActivity.this, R.raw.voice_call);
                voicePlayer.setLooping(true);
                voicePlayer.start();

            }
        });


        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
        finalCutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
        addCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });
        videoCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });
        bluetoothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });
        speakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });
        addCall2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CallActivity.this, "Disabled", Toast.LENGTH_SHORT).show();
            }
        });

        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mute changes the music stream volume: 0 on mute, the earlier level on unmute.
                if (isMicOn) {
                    micImage.setImageResource(R.drawable.ic_mic_off);
                    isMicOn = false;
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micImage.setImageResource(R.drawable.ic_mic_on);
                    isMicOn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });

        // The counter stays hidden until the call is answered.
        hideCallCounter();

    }

    public void hideCallCounter() {
        recordLayout.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
    }

    public void showCallTimer() {
        recordLayout.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);

        // 240000 ms in total with 1000 ms ticks, so onFinish hangs up four minutes after
        // answering.
        countDownTimer = new CountDownTimer(240000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedMillis = elapsedMillis + 1000;

                // Minutes and seconds are each reduced by the next larger unit: for elapsedMillis
                // 75000, minutes are 1 minus 0 and seconds 75 minus 60, which gives 01:15. Past an
                // hour the minutes would wrap, but the timer stops at four minutes.
                String timer = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedMillis)), TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)));
                countText.setText(timer);
            }

            @Override
            public void onFinish() {
                endCall();
            }
        }.start();

    }


    /**
     * Calling onPause directly pauses the looping voice before the ad or the next screen appears.
     */
    public void endCall() {
        onPause();
        stopService(new Intent(CallActivity.this, SoundService.class));
        // interstitialAd is set only once a load succeeds; otherwise the exit happens at once
        // rather than waiting for a load.
        if (interstitialAd != null) {
            // Both end callbacks clear the ad and then navigate, so the user reaches
            // FullScreenActivity whether the ad was dismissed or could not be shown.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    startActivity(new Intent(CallActivity.this, FullScreenActivity.class));
                    CallActivity.this.finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    startActivity(new Intent(CallActivity.this, FullScreenActivity.class));
                    CallActivity.this.finish();

                }
            });
            interstitialAd.show(CallActivity.this);
        } else {
            startActivity(new Intent(CallActivity.this, FullScreenActivity.class));
            CallActivity.this.finish();
        }


    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A failed load leaves interstitialAd null, which endCall treats as no ad.
        InterstitialAd.load(this, adHelper.getAdUnitId(AdHelper.KEY_INTERSTITIAL, AdType.INTERSTITIAL), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }


    /**
     * Back leaves the same way endCall does, but it never shows the interstitial.
     */
    public void onBackPressed() {
        onPause();
        stopService(new Intent(CallActivity.this, SoundService.class));
        startActivity(new Intent(CallActivity.this, FullScreenActivity.class));
        CallActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_call);
        // The IsBroadcasted extra is removed from the launching intent only on a fresh start with
        // extras, not after recreation with saved state.
        if (bundle == null && getIntent().getExtras() != null) {
            getIntent().removeExtra("IsBroadcasted");
        }
        // Needed before initViews, because the mute handler set up there and onDestroy both use
        // it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        startService(new Intent(CallActivity.this, SoundService.class));

        initViews();
    }

    protected void onDestroy() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // If the screen closes while muted, the music stream goes back to the level saved when
        // muting.
        if (!isMicOn) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        super.onDestroy();
    }



    /**
     * Set on the first pause and never cleared; onResume uses it to tell the first resume from
     * later ones.
     */
    private boolean wasPaused = false;

    protected void onPause() {
        wasPaused = true;

        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.pause();
        }

        super.onPause();
    }

    /**
     * The first resume after onCreate returns early. Any later resume ends the call. Before
     * answering this still holds, because voicePlayer is only created on answer.
     */
    public void onResume() {
        super.onResume();
        if (!callAccepted) {
            if (!wasPaused) {
                return;
            }
            if (voicePlayer != null) {
                voicePlayer.start();
                return;
            }
        }
        endCall();
    }
}
