/*
 * Covers VideoCallActivity, ThemeActivity and the five call screens in SCREENS, which share view
 * IDs, so one loop per test drives them all. SCREENS and THEMES are parallel: tapping THEMES[i]
 * makes the next accepted call open SCREENS[i], and MessengerActivity opens before any pick.
 * screen(i) builds and sets up SCREENS[i], clip reads the URI given to its VideoView, and raw
 * builds the URI a raw clip is expected to have. Each screen opens camera 1 first and switches
 * between 1 and 0.
 */
package com.ralnelor.fakecall.blackpink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralnelor.fakecall.blackpink.AppTestSupport;
import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.data.AppPreferences;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** The incoming video call, the theme choice and the five call screens. */
public class VideoCallTest extends AppTestSupport {
    /**
     * Order must match THEMES: index i in one array pairs with index i in the other.
     */
    private static final Class<?>[] SCREENS = {MessengerActivity.class, DuoActivity.class, HikeActivity.class,
            SkypeActivity.class, SnapchatActivity.class};
    private static final int[] THEMES = {R.id.theme_messenger, R.id.theme_duo, R.id.theme_hike, R.id.theme_skype, R.id.theme_snapchat};

    /**
     * The unchecked cast is needed because SCREENS holds Class<?> while buildActivity needs a
     * class of an Activity type.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> screen(int i) {
        return Robolectric.buildActivity((Class<Activity>) SCREENS[i]).setup();
    }

    private String clip(Activity screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoURIString();
    }

    private String raw(String name) {
        return "android.resource://" + app.getPackageName() + "/" + app.getResources().getIdentifier(name, "raw", app.getPackageName());
    }

    @Test
    public void answerOpensTheChosenScreenMessengerFirst() {
        prefs().setCallerName("Jennie");
        prefs().setCallerNumber("+82 1");
        VideoCallActivity call = launch(VideoCallActivity.class);
        assertEquals("Jennie", ((TextView) call.findViewById(R.id.txt_caller_name)).getText().toString());
        assertEquals("+82 1", ((TextView) call.findViewById(R.id.txt_caller_number)).getText().toString());
        // Ringing starts SoundService, and accepting stops it before routing to the chosen screen.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        call.findViewById(R.id.img_accept).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertStarted(call, MessengerActivity.class);

        for (int i = 0; i < SCREENS.length; i++) {
            ThemeActivity theme = launch(ThemeActivity.class);
            theme.findViewById(THEMES[i]).performClick();
            assertTrue(theme.isFinishing());
            VideoCallActivity next = launch(VideoCallActivity.class);
            next.findViewById(R.id.img_accept).performClick();
            assertStarted(next, SCREENS[i]);
        }
    }

    @Test
    public void declineEndsTheCall() {
        VideoCallActivity call = launch(VideoCallActivity.class);
        call.findViewById(R.id.img_decline).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertStarted(call, FullScreenActivity.class);
        assertTrue(call.isFinishing());
    }

    @Test
    public void eachScreenPlaysTheClipThatTheStorePicks() {
        for (int i = 0; i < SCREENS.length; i++) {
            AppPreferences prefs = prefs();
            prefs.setFromGroupList(true);
            prefs.setVideoIndex(4);
            // From the group list, stored index 4 plays video5 and the next launch plays video1,
            // so after the last of the five clips the sequence starts over.
            assertEquals(raw("video5"), clip(screen(i).get()));
            assertEquals(raw("video1"), clip(screen(i).get()));

            prefs.setFromGroupList(false);
            prefs.setDefaultVideo(true);
            prefs.setVideoIndex(2);
            assertEquals(raw("video3"), clip(screen(i).get()));
            // With the default video, index 2 plays video3 and is left unchanged.
            assertEquals(2, prefs.getVideoIndex(0));

            prefs.setDefaultVideo(false);
            // With the default off, the stored path is played exactly as given.
            prefs.putString(AppPreferences.KEY_VIDEO_PATH, "file:///sdcard/clip.mp4");
            assertEquals("file:///sdcard/clip.mp4", clip(screen(i).get()));
            // Restored so that each screen in the loop begins with the same default flag.
            prefs.setDefaultVideo(true);
        }
    }

    @Test
    public void videoMicSwitchBackAndCutWorkOnEachScreen() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < SCREENS.length; i++) {
            // Reset for each screen because every pass ends by checking that the level is restored
            // after a mute.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            ActivityController<Activity> controller = screen(i);
            Activity screen = controller.get();
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            screen.findViewById(R.id.img_switch).performClick();
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            screen.findViewById(R.id.img_switch).performClick();
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());

            // With the preview hidden, blurPrevie shows and switching keeps camera 1 instead of
            // moving to 0.
            screen.findViewById(R.id.img_ShowVideo).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.blurPrevie).getVisibility());
            screen.findViewById(R.id.img_switch).performClick();
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            screen.findViewById(R.id.img_ShowVideo).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.blurPrevie).getVisibility());

            screen.findViewById(R.id.img_mic).performClick();
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            screen.findViewById(R.id.img_mic).performClick();
            assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Left muted on purpose; destroy must bring the volume back to 7.
            screen.findViewById(R.id.img_mic).performClick();

            // Back is ignored on these screens; only the cut button ends the call and opens the
            // end screen.
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.img_cut).performClick();
            assertStarted(screen, FullScreenActivity.class);
            assertTrue(screen.isFinishing());
            controller.destroy();
            assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void withOnlyAFrontCameraTheScreensKeepIt() {
        // With one front camera at ID 0, switching must stay on 0 and hiding the preview must
        // still work.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = screen(i).get();
            screen.findViewById(R.id.img_switch).performClick();
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            screen.findViewById(R.id.img_ShowVideo).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.blurPrevie).getVisibility());
        }
    }

    @Test
    public void aBusyFrontCameraLeavesTheScreensUp() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen;
            // CALLS_REAL_METHODS keeps every Camera static real except open(1), which throws. The
            // screen must still come up and switch to camera 0, and the second switch back toward
            // 1 must not take it down.
            try (MockedStatic<Camera> cameras = mockStatic(Camera.class, CALLS_REAL_METHODS)) {
                cameras.when(() -> Camera.open(1)).thenThrow(new RuntimeException("busy"));
                screen = screen(i).get();
                screen.findViewById(R.id.img_switch).performClick();
                assertEquals(0, ShadowCamera.getLastOpenedCameraId());
                screen.findViewById(R.id.img_switch).performClick();
            }
            // Two toggles return the preview to visible, so blurPrevie ends hidden.
            screen.findViewById(R.id.img_ShowVideo).performClick();
            screen.findViewById(R.id.img_ShowVideo).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.blurPrevie).getVisibility());
        }
    }
}
