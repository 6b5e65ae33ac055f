/*
 * Shows a fake video call: a looping video fills the screen while a small camera preview, an
 * end-call button and toggles for video, mute and camera switching sit over it. onCreate loads an
 * interstitial ad, opens the front camera into a CameraPreview, wires the buttons and picks the
 * video source from VideoPrefs. The camera field and the usingFrontCamera flag are shared by the
 * open, switch, release and resume paths. releaseCamera nulls the field on pause, and onResume
 * reopens the front camera when it finds it null. Ending the call shows the ad if one has loaded,
 * then replaces this screen with FullScreenActivity.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralnelor.fakecall.blackpink.R;

import lib.app.ads.core.ids.AdIds;
import lib.app.ads.core.prefs.VideoPrefs;

public class SkypeActivity extends AppCompatActivity {
    /**
     * Set only by the load callback after a successful load; null until then and after the ad has
     * been shown or has failed to show.
     */
    InterstitialAd interstitialAd;
    private AudioManager audioManager;
    private Camera camera;
    private CameraPreview cameraPreview;
    private Context context;
    private ImageView endCallButton;
    private LinearLayout higherPreviewContainer;
    private LinearLayout imagePreviewContainer;
    private ImageView micButton;
    /**
     * False while muted; the music stream level is then held in savedVolume and put back on unmute
     * or in onDestroy.
     */
    private Boolean micEnabled;
    private int savedVolume;
    private VideoPrefs videoPrefs;
    private Boolean videoEnabled;
    private VideoView videoView;
    private ImageView volumeButton;
    private ImageView videoToggle;
    private ImageView switchCameraButton;
    private LinearLayout blurLayout;
    /**
     * Describes the camera last chosen by findFrontCameraId, findBackCameraId or onResume;
     * openCamera reads it to open the opposite facing.
     */
    private boolean usingFrontCamera;
    /**
     * Zero-based; the raw resource played is named video followed by this index plus one.
     */
    private int videoIndex;


    public SkypeActivity() {
        usingFrontCamera = false;
        videoEnabled = true;
        micEnabled = true;
        videoIndex = 0;
    }

    private void switchCamera() {
        // With one camera or none, the current camera is kept rather than released.
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            openCamera();
        }
    }



    /**
     * Side effect: marks the front camera as current before returning its id; returning -1 leaves
     * the flag unchanged. findBackCameraId does the same for the back camera.
     */
    private int findFrontCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                usingFrontCamera = true;
                return i;
            }
        }
        return -1;
    }

    private int findBackCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                usingFrontCamera = false;
                return i;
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

    private void setupPreview() {
        // Keeps the screen on for as long as the call screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;
        try {
            // openFrontCamera returns null when no front camera opens; the orientation call then
            // throws and is caught, camera stays null, and the preview below is still built with
            // it.
            camera = openFrontCamera();
            this.camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imagePreviewContainer = findViewById(R.id.image_preview);
        this.higherPreviewContainer = findViewById(R.id.cPreviewHiger);

        cameraPreview = new CameraPreview(this.context, this.camera);
        // On Android O and above the preview goes into the cPreviewHiger container, below that
        // into image_preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.higherPreviewContainer.addView(this.cameraPreview);
        } else {
            this.imagePreviewContainer.addView(this.cameraPreview);
        }
        switchCameraButton = findViewById(R.id.img_switch);
        switchCameraButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching is ignored while video is toggled off, so a stopped preview is
                        // not reopened.
                        if (videoEnabled) {
                            switchCamera();
                        }

                    }
                }
        );
        if (this.camera != null) this.camera.startPreview();

        // Trace: openFrontCamera does not set usingFrontCamera, so it is still false here. With
        // two or more cameras, switchCamera releases the camera and openCamera picks the front one
        // again through findFrontCameraId, which sets the flag to true so the next tap opens the
        // back camera.
        switchCamera();

    }

    private void setupButtons() {
        this.endCallButton = findViewById(R.id.img_cut);
        this.videoToggle = findViewById(R.id.img_ShowVideo);
        this.micButton = findViewById(R.id.img_mic);
        this.volumeButton = findViewById(R.id.skype_volume);
        this.volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(SkypeActivity.this.context, "Disable", Toast.LENGTH_SHORT).show();
            }
        });
        this.endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkypeActivity.this.endCallWithAd();
            }
        });
        this.videoToggle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoEnabled) {

                            videoToggle.setImageResource(
                                    R.drawable.skype_videooff);
                            videoEnabled = false;
                            // Video off stops the preview and shows the blur layer over it; the
                            // camera itself stays open.
                            if (camera != null) camera.stopPreview();
                            blurLayout.setVisibility(View.VISIBLE);

                        }else{

                            videoToggle.setImageResource(
                                    R.drawable.skype_video_icon);
                            videoEnabled = true;
                            if (camera != null) camera.startPreview();
                            blurLayout.setVisibility(View.GONE);
                        }
                    }
                }
        );
        this.micButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (micEnabled) {
                            micButton.setImageResource(R.drawable.skype_micoff);

                            micEnabled = false;
                            // Muting saves the music stream level and sets it to 0, and unmuting
                            // writes the saved level back; the flags argument 0 shows no system
                            // volume UI.
                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        }else {
                            micButton.setImageResource(R.drawable.skype_mic_icon);
                            micEnabled = true;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                        }
                    }
                }
        );


    }

    /**
     * Empty, so the back button does nothing during the call.
     */
    @Override
    public void onBackPressed() {
    }

    private Camera openFrontCamera() {
        Camera camera = null;
        CameraInfo cameraInfo = new CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // A front camera that throws on open is logged, and the loop goes on to the next front
        // camera; null is returned when none opens. Unlike findFrontCameraId, this leaves
        // usingFrontCamera untouched.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                    break;
                } catch (RuntimeException e) {
                    Log.e("SkypeActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return camera;
    }

    private void releaseCamera() {
        if (this.camera != null) {
            this.camera.stopPreview();
            // Clearing the callback before release, and nulling the field after it, lets onResume
            // see that the camera must be reopened.
            this.camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
        }
    }

    public void endCallWithAd() {
        // Calls onPause directly to pause the video and release the camera before the ad or the
        // next screen takes over.
        onPause();


        if (this.interstitialAd != null) {
            // Both outcomes, dismissed or failed to show, drop the spent ad, open
            // FullScreenActivity and finish, so the call ends either way.
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    SkypeActivity.this.interstitialAd = null;
                    startActivity(new Intent(SkypeActivity.this, FullScreenActivity.class));
                    SkypeActivity.this.finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    startActivity(new Intent(SkypeActivity.this, FullScreenActivity.class));
                    finish();
                }
            });
            this.interstitialAd.show(this);
            return;
        }
        // Reached when no ad has loaded yet or loading failed.
        startActivity(new Intent(this, FullScreenActivity.class));
        finish();
    }

    public void openCamera() {
        int cameraId;
        // Opens the facing opposite to the flag, and the find helpers flip the flag. If no camera
        // of that facing exists, nothing changes and camera stays null after the release in
        // switchCamera.
        if (usingFrontCamera) {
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
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("SkypeActivity", "Camera failed to open: " + e.getLocalizedMessage());
            return;
        }
        this.camera.setDisplayOrientation(90);
        createPictureCallback();
        // Hands the new camera to the preview view that setupPreview created.
        cameraPreview.setCamera(this.camera);
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from VideoPrefs and falls back to AdIds.INTERSTITIAL_ID. Loading is
        // asynchronous, so an end-call tap before onAdLoaded skips the ad.
        InterstitialAd.load(this, videoPrefs.getString(VideoPrefs.KEY_INTERSTITIAL_ID, AdIds.INTERSTITIAL_ID), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SkypeActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                SkypeActivity.this.interstitialAd = interstitialAd;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skype);
        videoPrefs = new VideoPrefs(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        blurLayout = findViewById(R.id.blurPrevie);
        // blurLayout is looked up before setupButtons wires the video toggle that shows and hides
        // it.
        loadInterstitialAd();
        setupPreview();
        setupButtons();

        String srcPath;
        // Rotating mode plays the stored index (default 0) and saves the next one for the next
        // call; for example, index 0 opens raw resource video1. Otherwise a custom path is used
        // unless the bundled flag is set, in which case the stored index (default 1, so video2)
        // plays without advancing.
        if (videoPrefs.isRotatingVideo()) {
            videoIndex = videoPrefs.getVideoIndex(0);
            videoPrefs.saveVideoIndex(videoPrefs.nextVideoIndex(0));
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            srcPath = "android.resource://" + getPackageName() + "/" + resourceId;
        } else if (!videoPrefs.isBundledVideo()) {
            srcPath = videoPrefs.getCustomVideoPath();
        } else {
            videoIndex = videoPrefs.getVideoIndex(1);
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            srcPath = "android.resource://" + getPackageName() + "/" + resourceId;
        }
        videoView = findViewById(R.id.videoView);
        Uri srcUri = Uri.parse(srcPath);
        videoView.setVideoURI(srcUri);
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stretch the video along one axis so it fills the view
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();
                // Example: a 1280x720 video in a 1080x1920 view gives 1.778 / 0.5625 = 3.16, so
                // the view is widened 3.16 times. A 480x1280 video in the same view gives 0.375 /
                // 0.5625 = 0.667, so it is made 1.5 times taller.
                if (videoProportion / screenProportion >= 1) {
                    videoView.setScaleX(videoProportion / screenProportion);
                } else {
                    videoView.setScaleY(1f / (videoProportion / screenProportion));
                }

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the video for the whole call.
                videoView.start();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Puts the music volume back if the screen is destroyed while muted, since the system
        // stream level outlives this activity.
        if (!micEnabled) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
        // The camera is released on every pause, including the direct call from endCallWithAd.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        String text = "no null";
        // Only a released or never-opened camera is reopened, and always the front one whatever
        // was selected before the pause; the flag is reset to match. The logged text records
        // whether a reopen was tried.
        if (this.camera == null) {
            this.camera = openFrontCamera();
            text = "null";
            if (this.camera != null) {
                usingFrontCamera = true;
                this.camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(this.camera);
            }
        }
        Log.d("SkypeActivity", text);
    }

}
