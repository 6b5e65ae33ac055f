/*
 * Simulates a video call by looping a clip picked from preferences as the caller behind a live
 * camera preview of the user. onCreate begins an ad load, sets up the camera and the call buttons,
 * then resolves and assigns the clip URI. The camera, the isVideoOn and isMicOn flags and the
 * saved volume are shared between the button handlers and the lifecycle methods: pausing releases
 * the camera, resuming reopens the front one, and destroying restores the volume. The end-call
 * button shows a loaded interstitial before handing over to FullScreenActivity and finishing.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralnelor.fakecall.blackpink.R;

import core.common.app.base.config.AdConfig;
import core.common.app.base.prefs.VideoPrefs;

public class HikeActivity extends AppCompatActivity {

    /**
     * Becomes null after release or a failed open, so each caller checks it first.
     */
    private Camera camera;
    private Context context;
    private CameraPreview cameraPreview;
    private LinearLayout previewContainer, higherPreviewContainer,blurContainer;

    /**
     * Tells openCamera which side to switch away from; only findFrontCamera, findBackCamera and
     * onResume update it.
     */
    private boolean isFrontCamera = false;
    /**
     * Gates the switch button and tracks whether the preview is stopped behind the blur overlay.
     */
    private Boolean isVideoOn = true;
    private Boolean isMicOn = true;
    /**
     * Holds the music volume saved when muting; it is only meaningful while isMicOn is false.
     */
    private int savedVolume;
    private AudioManager audioManager;

    private ImageView videoToggleButton;
    private ImageView micToggleButton;
    private ImageView endCallButton, switchCameraButton;

    private VideoView videoView;
    private VideoPrefs videoPrefs;
    private int videoIndex = 0;

    /**
     * Null until the asynchronous load succeeds and again after the ad is shown.
     */
    InterstitialAd interstitialAd;



    /**
     * Needs at least two cameras; it closes the current one and has openCamera open the opposite
     * side.
     */
    private void switchCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            openCamera();
        }

    }

    /**
     * Returns the first back-facing index, or -1 if there is none, and sets the flag to false only
     * on a match.
     */
    private int findBackCamera() {
        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                isFrontCamera = false;
                return camIdx;
            }
        }
        return -1;

    }

    /**
     * Returns the first front-facing index, or -1 if there is none, and sets the flag to true only
     * on a match.
     */
    private int findFrontCamera() {
        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFrontCamera = true;
                return camIdx;
            }
        }
        return -1;

    }

    private Camera.PictureCallback createPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hike);

        videoPrefs = new VideoPrefs(getApplicationContext());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        blurContainer = findViewById(R.id.blurPrevie);
        // Loading begins at creation so an ad may be ready when the call ends.
        loadInterstitialAd();

        setupCamera();
        setupButtons();


        String videoUri;

        // Auto mode plays the stored index and saves the next one for the following launch; an
        // index of 1 resolves to raw resource video2.
        if(videoPrefs.isAutoVideo()){
            videoIndex = videoPrefs.getVideoIndex(0);
            videoPrefs.saveVideoIndex(videoPrefs.nextVideoIndex(0));
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            videoUri = "android.resource://" + getPackageName() + "/" + resourceId;
        }else if(!videoPrefs.isBundledVideo()){
            // Custom mode uses the URI saved in preferences.
            videoUri = videoPrefs.getCustomVideoUri();
        }
        else  {
            // Bundled mode reads the stored index but does not advance it.
            videoIndex = videoPrefs.getVideoIndex(1);
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            videoUri = "android.resource://" + getPackageName() + "/" + resourceId;
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setMediaController(null);

        // Scales the view so the clip fills it. With a 1920x1080 clip (1.78) in a 1080x2160 view
        // (0.5), the scale is 3.56 and is applied on X; any scale below 1 is inverted and applied
        // on Y.
        videoView.setOnPreparedListener(mp -> {

            float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
            float screenRatio = videoView.getWidth() / (float) videoView.getHeight();
            float scale = videoRatio / screenRatio;
            if (scale >= 1f) {
                videoView.setScaleX(scale);
            } else {
                videoView.setScaleY(1f / scale);
            }
        });
        // Looping is done by restarting on completion; the first start happens in onResume.
        videoView.setOnCompletionListener(mp -> videoView.start());

    }

    /**
     * Opens a front camera with 90-degree rotation, keeps the screen on, and places the preview. A
     * null camera makes the orientation call throw, which is caught, so the preview is created
     * without a camera.
     */
    private void setupCamera() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);

        } catch (Exception e) {
            e.printStackTrace();
        }

        previewContainer = findViewById(R.id.image_preview);
        higherPreviewContainer = findViewById(R.id.cPreviewHiger);

        cameraPreview = new CameraPreview(context, camera);
        // The preview goes into a different container on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            higherPreviewContainer.addView(cameraPreview);
        } else {
            previewContainer.addView(cameraPreview);
        }

        switchCameraButton = findViewById(R.id.img_switch);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVideoOn) switchCamera();
            }
        });

        if (camera != null) camera.startPreview();
        // With the flag still false, this release and reopen lands on the front camera and sets
        // the flag to true, so the flag agrees with the open camera.
        switchCamera();
    }

    private void setupButtons() {
        endCallButton = findViewById(R.id.img_cut);
        videoToggleButton = findViewById(R.id.img_ShowVideo);
        micToggleButton = findViewById(R.id.img_mic);

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        videoToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isVideoOn) {
                    videoToggleButton.setImageResource(R.drawable.hike_videooff);
                    isVideoOn = false;
                    if (camera != null) camera.stopPreview();
                    blurContainer.setVisibility(View.VISIBLE);
                } else {
                    // Unlike muting, re-enabling video only swaps the icon back.
                    videoToggleButton.setImageResource(R.drawable.hike_video_icon);
                    if (camera != null) camera.startPreview();
                    blurContainer.setVisibility(View.GONE);
                    isVideoOn = true;
                }
            }
        });

        micToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adjusts the device-wide music stream, not a microphone, so the saved level must
                // be put back later.
                if (isMicOn) {
                    micToggleButton.setImageResource(R.drawable.hike_mikeoff);
                    isMicOn = false;
                    // Mutes the music stream, keeping its level to restore, with no flags, so no
                    // system volume UI appears.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micToggleButton.setImageResource(R.drawable.hike_mic_icon);
                    // Unmuting also sets the round white background on the mic button.
                    micToggleButton.setBackground(getResources().getDrawable(R.drawable.white_round));
                    isMicOn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Walks the front-facing cameras, skipping any that throw on open, and returns the first one
     * that opens, or null. The flag is not changed here.
     */
    private Camera openFrontCamera() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                try {
                    cam = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    Log.e("HikeActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * Stops the preview and clears the callback before releasing, then nulls the field; it is a
     * no-op when no camera is held.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A muted stream is restored on destroy so the device volume is not left at zero.
        if (!isMicOn) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
        // Gives the camera up in the background so onResume can reopen it.
        releaseCamera();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (videoView != null) {
            // This is where playback first begins after onCreate sets the URI.
            videoView.start();
        }

        // After a pause the front camera is reopened, and isFrontCamera is set to match.
        if (camera == null) {

            camera = openFrontCamera();
            if (camera != null) {
                isFrontCamera = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(camera);
            }
            Log.d("HikeActivity", "null");
        } else {
            Log.d("HikeActivity", "no null");

        }
    }


    /**
     * Left empty, so only the end-call button leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void endCall() {
        // Stops the clip and frees the camera before the ad or the next screen takes over.
        onPause();

        if (interstitialAd != null) {
            // Both callbacks drop the used ad and continue to FullScreenActivity, so a failed show
            // does not strand the user.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    Intent intent = new Intent(HikeActivity.this, FullScreenActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    Intent intent = new Intent(HikeActivity.this, FullScreenActivity.class);
                    startActivity(intent);
                    finish();

                }
            });
            interstitialAd.show(this);
        } else {

            Intent intent = new Intent(HikeActivity.this, FullScreenActivity.class);
            startActivity(intent);
            finish();

        }
    }


    /**
     * Opens the side opposite the flag, or returns if that side has no camera. The flag is flipped
     * during the lookup, before Camera.open, so a failed open leaves the field null with the flag
     * already changed.
     */
    public void openCamera() {
        int camId;
        if(isFrontCamera){
            camId = findBackCamera();
            if (camId < 0) {
                // No back camera available
                return;
            }
        } else {
            camId = findFrontCamera();
            if (camId < 0) {
                // No front camera available
                return;
            }
        }
        try {
            camera = Camera.open(camId);
        } catch (RuntimeException e) {
            Log.e("HikeActivity", "Camera failed to open: " + e.getLocalizedMessage());
            return;
        }
        camera.setDisplayOrientation(90);
        createPictureCallback();
        cameraPreview.setCamera(camera);
    }
    /**
     * Uses the ad unit ID from preferences, or AdConfig's default when none is stored; a load
     * failure leaves the field null and endCall goes straight on.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, videoPrefs.getString(VideoPrefs.KEY_INTERSTITIAL_AD_ID, AdConfig.INTERSTITIAL_AD_ID), adRequest, new InterstitialAdLoadCallback() {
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
