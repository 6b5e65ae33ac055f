/*
 * Plays a full-screen looping video as a fake video call, with the camera preview on top and
 * buttons to switch camera, hide the preview, mute media volume and hang up. onCreate starts
 * loading an interstitial ad, opens the camera through setupPreview, wires the buttons, then picks
 * the video source from PrefManager settings. The camera field is shared by every camera method.
 * onPause and showAdThenFullScreen release it and set it to null, and onResume reopens the front
 * camera only when it is null. Hanging up shows the loaded ad if there is one, then opens
 * FullScreenActivity and finishes.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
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
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralnelor.fakecall.blackpink.R;

import helper.common.app.base.constants.AdIds;
import helper.common.app.base.utils.PrefManager;

public class SnapchatActivity extends AppCompatActivity {
    private Camera camera; // Camera object
    /**
     * Also set as a side effect of findFrontCameraId and findBackCameraId, which is how
     * startCamera records the new direction.
     */
    private boolean useFrontCamera = false; // True while the front camera is in use
    private CameraPreview cameraPreview; // Custom camera preview
    private Context context;
    private LinearLayout imagePreview; // Container for the preview
    private LinearLayout blurPreview, previewHigher;
    private ImageView switchButton, cutButton, videoButton, micButton; // Buttons
    private AudioManager audioManager; // Volume control manager

    /**
     * While false, the preview is stopped, the blur overlay shows and the switch button does
     * nothing.
     */
    private Boolean videoOn = true; // State for video toggle

    private Boolean micOn = true; // State for microphone toggle
    /**
     * Meaningful only while micOn is false; onDestroy writes it back so closing the screen while
     * muted does not leave media silent.
     */
    private int savedVolume; // Media volume before muting

    /**
     * Zero-based: the raw resource played is video(videoIndex + 1), so index 0 maps to video1.
     */
    private int videoIndex=0;
    private PrefManager prefs;
    InterstitialAd interstitialAd;

    private VideoView videoView;

    /**
     * Leaving is only through the hang-up button, which goes through showAdThenFullScreen.
     */
    @Override
    public void onBackPressed() {
        // Disable back press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapchat);
        prefs = new PrefManager(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Loading starts before the UI so the ad can arrive during the call; if it has not loaded
        // by hang-up, showAdThenFullScreen goes straight on.
        loadAd();
        setupPreview(); // Initialize camera preview
        setupControls(); // Set up button controls

        String link = null;

        // Three sources, checked in order: cycling bundled videos, a remote URL, or one fixed
        // bundled video. Cycling reads the stored index (default 0) and saves getNextVideoIndex's
        // result at once, so the next visit plays a different entry; a stored 2 plays video3.
        if (prefs.isVideoCycleEnabled()) {
            videoIndex = prefs.getVideoIndex(0);
            prefs.saveVideoIndex(prefs.getNextVideoIndex(0));
            // getIdentifier finds the raw resource by name at runtime, and its id forms the
            // android.resource URI that VideoView plays.
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            link = "android.resource://" + getPackageName() + "/" + resourceId;


        } else if (!prefs.isLocalVideo()) {
            link = prefs.getVideoUrl(); // Load assigned video URL
        } else {
            // Local mode reads the saved index without advancing it; the default of 1 selects
            // video2.
            videoIndex = prefs.getVideoIndex(1);
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            link = "android.resource://" + getPackageName() + "/" + resourceId;

        }

        videoView = findViewById(R.id.videoView); // Find video view in layout
        videoView.setVideoURI(Uri.parse(link)); // Set video URI
        videoView.setMediaController(null); // Disable media controls

        // Set up video to maintain aspect ratio when prepared
        videoView.setOnPreparedListener(mp -> {
            // Scales the view on one axis to match the video's shape. A 1080x1920 video (0.5625)
            // in a 1080x2160 view (0.5) gives 1.125, which is at least 1, so scaleX becomes 1.125;
            // a ratio below 1 sets scaleY to its inverse instead.
            float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
            float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();

            if (videoProportion / screenProportion >= 1) {
                videoView.setScaleX(videoProportion / screenProportion);
            } else {
                videoView.setScaleY(screenProportion / videoProportion);
            }
        });

        // Loop video when it completes
        videoView.setOnCompletionListener(mp -> videoView.start());
    }

    @Override
    protected void onDestroy() {
        // Puts back the volume saved at mute time; when not muted the volume is left alone.
        if (!micOn) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // VideoView keeps its position, so onResume's start continues from where it paused.
        if (videoView != null) {
            videoView.pause();
        }
        releaseCamera(); // Release camera to free resources
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        // cam only feeds the debug log, recording whether the camera had to be reopened.
        String cam = "no null";
        // On first launch setupPreview has already opened a camera, so this branch runs after
        // onPause or a failed switch has left camera null.
        if (camera == null) {
            cam = "null";
            // onResume always reopens the front-facing camera and sets useFrontCamera to match.
            camera = openFrontCamera();
            if (camera != null) {
                useFrontCamera = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(camera);
            }
        }
        Log.d("SnapchatActivity", cam);


    }



    private Camera.PictureCallback createPictureCallback() {
        // Picture callback that takes no action
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };
    }

    /**
     * Opens the front camera, mounts the CameraPreview in a container chosen by API level, wires
     * the switch button, starts the preview and ends with a camera switch.
     */
    private void setupPreview() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep screen on

        // Open front camera
        this.context = this;
        // With no front camera, openFrontCamera returns null and setDisplayOrientation throws; the
        // catch lets onCreate continue and the preview is built with a null camera.
        try {
            this.camera = openFrontCamera();
            this.camera.setDisplayOrientation(90);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize preview layouts
        imagePreview = findViewById(R.id.image_preview);
        blurPreview = findViewById(R.id.blurPrevie);
        previewHigher = findViewById(R.id.cPreviewHiger);

        // Create camera preview
        this.cameraPreview = new CameraPreview(context, this.camera);
        // API 26 and up use the previewHigher container; older versions use imagePreview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.previewHigher.addView(this.cameraPreview);
        } else {
            this.imagePreview.addView(cameraPreview);
        }

        this.switchButton = findViewById(R.id.img_switch);
        // Set click listener to switch between cameras if video is on
        this.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching is ignored while the video toggle has the preview hidden.
                if (videoOn) {
                    switchCamera();
                }
            }
        });

        // Start camera preview
        if (this.camera != null) this.camera.startPreview();

        // With two or more cameras, this releases the camera opened above and calls startCamera.
        // useFrontCamera is still false, so startCamera looks for the front camera, and
        // findFrontCameraId sets the flag to true. The screen ends on the front camera with the
        // flag matching; with one camera the flag stays false.
        switchCamera();
    }

    private void setupControls() {
        // Set up buttons for switching video, camera, and microphone
        this.cutButton = findViewById(R.id.img_cut);
        this.videoButton = findViewById(R.id.img_ShowVideo);

        this.micButton = findViewById(R.id.img_mic);

        // Handle cut button to navigate to the full-screen activity
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hang-up: pauses the video, releases the camera and leaves through the ad flow.
                showAdThenFullScreen();

            }
        });

        // Handle video icon to toggle video
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Off stops the preview frames and shows the blur overlay; on reverses both and
                // tints the icon white. The null checks cover a camera left null by a failed
                // switch.
                if (videoOn) {
                    videoButton.setImageResource(R.drawable.fb_videooff); // Change icon
                    videoOn = false;
                    if (camera != null) camera.stopPreview();
                    blurPreview.setVisibility(View.VISIBLE);
                } else {
                    videoButton.setImageResource(R.drawable.fb_videoicon); // Change icon
                    videoButton.setColorFilter(ContextCompat.getColor(SnapchatActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    if (camera != null) camera.startPreview();
                    blurPreview.setVisibility(View.GONE);
                    videoOn = true;
                }
            }
        });

        // Handle mic icon to toggle media volume
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (micOn) {
                    micButton.setImageResource(R.drawable.fb_micoff); // Change icon
                    micOn = false;
                    // This changes media stream volume, not the microphone. Unmuting restores
                    // the level saved here.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Flag 0 changes the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); // Mute
                } else {
                    micButton.setImageResource(R.drawable.fb_micicon); // Change icon
                    micButton.setColorFilter(ContextCompat.getColor(SnapchatActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    micOn = true;
                    // If the volume was changed while muted, unmuting still restores the level
                    // saved at mute time.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0); // Unmute
                }
            }
        });
    }

    /**
     * Returns the first front-facing camera that opens, or null. A front camera that throws on
     * open is logged and the loop goes on to the next index.
     */
    private Camera openFrontCamera() {
        Camera cam = null;
        CameraInfo cameraInfo = new CameraInfo();
        // Loop through available cameras to find the front camera
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(i); // Open the front camera
                    break;
                } catch (RuntimeException e) {
                    Log.e("SnapchatActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return cam;
    }

    /**
     * Clearing the callback and nulling the field lets onResume see that it must reopen; a second
     * call does nothing because of the null check.
     */
    private void releaseCamera() {
        // Release the camera resource when not in use
        if (this.camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Calls onPause directly so the video stops and the camera is released before the ad covers
     * the screen. Dismissal and show failure both clear the ad and end like the no-ad branch:
     * FullScreenActivity starts and this activity finishes.
     */
    public void showAdThenFullScreen() {
        onPause();
        if (this.interstitialAd != null) {
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    // An interstitial is shown once, so the reference is dropped after use.
                    interstitialAd = null;
                    startActivity(new Intent(SnapchatActivity.this,FullScreenActivity.class));
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    interstitialAd = null;
                    startActivity(new Intent(SnapchatActivity.this,FullScreenActivity.class));
                    finish();

                }
            });
            this.interstitialAd.show(this);
        } else {
            startActivity(new Intent(this, FullScreenActivity.class));
            finish();
        }

    }

    /**
     * Returns the first front camera index, or -1 if there is none. On a match it also sets
     * useFrontCamera to true, before any open is attempted.
     */
    private int findFrontCameraId() {
        // Find the ID of the front camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                useFrontCamera = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * Counterpart of findFrontCameraId for the back camera; it sets useFrontCamera to false on a
     * match.
     */
    private int findBackCameraId() {
        // Find the ID of the back camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                useFrontCamera = false;
                return i;
            }
        }
        return -1;
    }

    /**
     * With fewer than two cameras nothing changes and the current camera keeps running. Otherwise
     * the release comes first, so this activity holds at most one camera.
     */
    private void switchCamera() {
        // Switch between front and back camera
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            startCamera();
        }
    }

    /**
     * Opens the camera facing the opposite way from useFrontCamera. If none is found, or
     * Camera.open throws, it returns without a camera, leaving camera null after switchCamera's
     * release.
     */
    public void startCamera() {
        int cameraId;
        // useFrontCamera describes the camera just released, so true searches for the back camera.
        // A failed search leaves the flag unchanged.
        if (useFrontCamera) {
            cameraId = findBackCameraId();
            if (cameraId < 0) return;
        } else {
            cameraId = findFrontCameraId();
            if (cameraId < 0) return;
        }

        // Open the selected camera and start preview
        try {
            // The find call has already flipped useFrontCamera, so if open throws, the flag names
            // a camera that is not open.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("SnapchatActivity", "Camera failed to open: " + e.getLocalizedMessage());
            return;
        }
        camera.setDisplayOrientation(90);
        createPictureCallback();
        cameraPreview.setCamera(camera); // Attach the camera to the custom preview
    }



    /**
     * Requests an interstitial with the unit id SplashActivity stored, falling back to
     * AdIds.INTERSTITIAL_ID. The result arrives asynchronously, and the load callback is the only
     * place interstitialAd is given a non-null value.
     */
    public void loadAd() {
        AdRequest defaultAdRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(this, prefs.getString(PrefManager.KEY_INTERSTITIAL_ID, AdIds.INTERSTITIAL_ID), defaultAdRequest, new InterstitialAdLoadCallback() {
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
