/*
 * Plays a looping video as the far side of a fake video call, with the device camera shown in a
 * small preview. Buttons switch the camera, hide the preview, mute and hang up. onCreate loads an
 * interstitial ad, opens the front camera, wires the controls and then picks the video from
 * AppPreferences. The camera field is shared by the switch, pause and resume paths. onPause
 * releases the camera, onResume reopens the front one, and frontCamera records which side
 * openCamera should pick next. Hanging up shows the interstitial if one has loaded, then moves to
 * FullScreenActivity.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.config.AdIds;
import common.app.base.core.data.AppPreferences;

public class MessengerActivity extends AppCompatActivity {
    private Context context;
    /**
     * Zero-based: the raw resource name is "video" followed by index + 1.
     */
    private int videoIndex = 0;
    private Camera camera;
    /**
     * The find methods set this flag, and openCamera reads it to open the opposite side.
     */
    private boolean frontCamera = false;
    private VideoView videoView;
    private ImageView videoToggle, micButton, cutButton, switchButton;
    private Boolean videoOn = true, micOn = true;
    /**
     * The music-stream volume captured when muting; it is restored on unmute and in onDestroy.
     */
    private int savedVolume;
    private CameraPreview cameraPreview;
    private AudioManager audioManager;
    private LinearLayout imagePreview, previewHigher, blurPreview;
    InterstitialAd interstitialAd;
    private AppPreferences prefs;

    private void switchCameraIfMultiple() {
        // With one camera there is nothing to switch to, so the current camera stays open.
        // Otherwise it is released first so that the next Camera.open can succeed.
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            openCamera();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_messenger);
        prefs = new AppPreferences(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        loadInterstitialAd();

        setupCameraPreview();
        setupControls();

        String videoUri;
        // Group videos use the stored index, default 0, and save getNextVideoIndex's value for the
        // next call. For example, index 2 resolves to raw resource video3.
        if (prefs.isGroupVideo()) {
            videoIndex = prefs.getVideoIndex(0);
            prefs.saveVideoIndex(prefs.getNextVideoIndex(0));
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            videoUri = "android.resource://" + getPackageName() + "/" + resourceId;
        } else {
            // A non-default video plays from the stored path as is. Default videos use the stored
            // index, whose default of 1 means raw video2.
            if (!prefs.isDefaultVideo()) {
                videoUri = prefs.getVideoPath();
            } else {
                videoIndex = prefs.getVideoIndex(1);
                int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
                videoUri = "android.resource://" + getPackageName() + "/" + resourceId;
            }
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoUri));
        // No media controller is attached, so the video cannot be paused or seeked from the
        // screen.
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Scale the view so the video fills it without distortion
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                float videoProportion = videoWidth / videoHeight;
                float screenWidth = videoView.getWidth();
                float screenHeight = videoView.getHeight();
                float screenProportion = screenWidth / screenHeight;
                // Example: a 1920x1080 video (1.78) in a 1080x1920 view (0.5625) gives a ratio of
                // 3.16, so the width is stretched 3.16 times and the sides fall outside the view.
                // A 0.5 video in a 0.5625 view gives a ratio below 1 and a scaleY of 1.125.
                if (videoProportion / screenProportion >= 1.0f) {
                    videoView.setScaleX(videoProportion / screenProportion);
                } else {
                    videoView.setScaleY(screenProportion / videoProportion);
                }


            }
        });



        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion loops the clip for as long as the screen is open.
                videoView.start();
            }
        });
    }

    private void setupCameraPreview() {
        // Keeps the screen on for the length of the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Any exception here is printed and leaves camera as is, including the call on a null
        // result from openFrontCamera when no front camera opens. The preview is then built
        // without a camera, and startPreview is skipped.
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imagePreview = findViewById(R.id.image_preview);
        blurPreview = findViewById(R.id.blurPrevie);
        previewHigher = findViewById(R.id.cPreviewHiger);
        cameraPreview = new CameraPreview(context, camera);
        // Android O and later put the preview in a different container than older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            previewHigher.addView(cameraPreview);
        } else {
            imagePreview.addView(cameraPreview);
        }
        switchButton = findViewById(R.id.img_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching is ignored while the preview is hidden.
                if (videoOn) {
                    switchCameraIfMultiple();
                }

            }
        });
        if (camera != null) camera.startPreview();
        // frontCamera is still false here because openFrontCamera never sets it. On a device with
        // more than one camera, this releases and reopens the front camera through
        // findFrontCameraId, which sets frontCamera to true for the next switch.
        switchCameraIfMultiple();
    }

    private void setupControls() {
        cutButton = findViewById(R.id.img_cut);
        videoToggle = findViewById(R.id.img_ShowVideo);
        micButton = findViewById(R.id.img_mic);

        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();

            }
        });
        videoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the video stops the preview and shows the blur overlay. Showing it
                // restarts the preview and removes the overlay. Both paths check for null because
                // a camera may not have opened.
                if (videoOn) {
                    videoToggle.setImageResource(R.drawable.fb_videooff);
                    videoToggle.setBackground(getResources().getDrawable(R.drawable.circle_white_trans));
                    videoOn = false;
                    if (camera != null) camera.stopPreview();
                    blurPreview.setVisibility(View.VISIBLE);
                } else {
                    videoToggle.setImageResource(R.drawable.fb_videoicon);
                    videoToggle.setBackground(getResources().getDrawable(R.drawable.white_round));
                    videoToggle.setColorFilter(ContextCompat.getColor(MessengerActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    if (camera != null) camera.startPreview();
                    blurPreview.setVisibility(View.GONE);
                    videoOn = true;
                }
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (micOn) {
                    micButton.setImageResource(R.drawable.fb_micoff);
                    micButton.setBackground(getResources().getDrawable(R.drawable.circle_white_trans));
                    micOn = false;
                    // The mic toggle changes playback volume through AudioManager; nothing is
                    // recorded. The earlier level is kept for unmuting.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {

                    micButton.setImageResource(R.drawable.fb_micicon);
                    micButton.setBackground(getResources().getDrawable(R.drawable.white_round));
                    micButton.setColorFilter(ContextCompat.getColor(MessengerActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    micOn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Returns the first front-facing camera that opens. A camera that fails to open is logged and
     * the loop moves on to the next front camera. The result is null when none opens.
     */
    private Camera openFrontCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera cam = null;
        int cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {

            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    Log.e("MessengerActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * Returns the first front camera id without opening it, or -1 when there is none. frontCamera
     * changes only on a match.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCamera = true;
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * The back-facing counterpart: it returns the first back camera id or -1, and clears
     * frontCamera only on a match.
     */
    private int findBackCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                frontCamera = false;
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Back does nothing, so the hang-up button's endCall is the way out that this screen offers.
     */
    @Override
    public void onBackPressed() {
    }

    private Camera.PictureCallback createPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };
    }

    /**
     * Calls onPause directly to pause the video and release the camera before the ad covers the
     * screen. With a loaded ad, both dismissal and a failure to show clear the ad, start
     * FullScreenActivity and finish. Without an ad, the same happens at once.
     */
    public void endCall() {
        onPause();
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    startActivity(new Intent(MessengerActivity.this, FullScreenActivity.class));
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    startActivity(new Intent(MessengerActivity.this, FullScreenActivity.class));
                    finish();
                }
            });
            interstitialAd.show(this);
            return;
        }
        startActivity(new Intent(this, FullScreenActivity.class));
        finish();
    }

    /**
     * Stops the preview and clears the callback before release, then nulls the field so onResume
     * knows to reopen.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Opens the side opposite to frontCamera. When that side has no camera, it returns early and
     * camera stays null until onResume reopens the front one.
     */
    public void openCamera() {
        int cameraId = 0;
        if (frontCamera) {
            cameraId = findBackCameraId();
            if (cameraId < 0) {
                return;
            }
        } else {
            cameraId = findFrontCameraId();
            if (cameraId < 0) {
                return;
            }
        }
        try {
            // A failed open is logged and leaves camera null, since releaseCamera already cleared
            // it.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("MessengerActivity", "Camera failed to open: " + e.getLocalizedMessage());
            return;
        }
        camera.setDisplayOrientation(90);
        createPictureCallback();
        // The preview gets the new camera; the find method has already flipped frontCamera.
        cameraPreview.setCamera(camera);
    }

    @Override
    protected void onPause() {
        // Releasing the camera here frees it for other apps while this screen is hidden, which is
        // what lets onResume detect that it must reopen.
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
        releaseCamera();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        // Only reopens when onPause released the camera, always the front one; a null result
        // leaves the preview without a camera.
        if (camera == null) {
            camera = openFrontCamera();
            if (camera != null) {
                frontCamera = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(camera);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // If the call ends while muted, the saved music volume is put back so the mute does not
        // outlast the screen.
        if (!micOn) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        super.onDestroy();
    }

    /**
     * Loading is asynchronous: interstitialAd stays null until onAdLoaded, so a hang-up before
     * then skips the ad. The ad unit id comes from preferences, with AdIds.INTERSTITIAL_ID as the
     * fallback.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(this, prefs.getString(AppPreferences.KEY_INTERSTITIAL_ID, AdIds.INTERSTITIAL_ID), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
}
