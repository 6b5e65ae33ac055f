/*
 * Checks CallActivity, the SoundService it runs while ringing, and FullScreenActivity, the end
 * screen that the exits open. Launch starts SoundService, and the first btnCam click stops it. A
 * second click answers, showing a per-second counter and playing voicePlayer until the call ends
 * by itself after 240 s. Mute, the disabled buttons, the three exits and resuming an unanswered
 * call are each tested alone, while SoundService is driven directly through its own controller.
 */
package com.ralnelor.fakecall.blackpink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.fakecall.blackpink.AppTestSupport;
import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.data.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The voice call, its ringing service and the end screen. */
public class CallTest extends AppTestSupport {

    /**
     * Mute is verified through this stream's volume as well as the icon.
     */
    private int musicVolume() {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Resource ID the drawable was created from, so icon changes can be compared with R.drawable
     * constants.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answeringStopsTheRingAndCountsTheCall() {
        prefs().setCallerName("Rose");
        CallActivity call = launch(CallActivity.class);
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Rose", ((TextView) call.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.txt_count).getVisibility());

        // The first click only silences the ring; the counter appears only after the second click.
        call.findViewById(R.id.btnCam).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        call.findViewById(R.id.btnCam).performClick();
        idle(0);
        TextView count = call.findViewById(R.id.txt_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The counter reads 00:01 right after answering and adds one per 1000 ms.
        assertEquals("00:01", count.getText().toString());
        idle(1000);
        assertEquals("00:02", count.getText().toString());
        assertTrue(call.voicePlayer.isPlaying());

        // 240,000 ms later the call ends itself, opening the end screen and finishing.
        idle(240_000);
        assertStarted(call, FullScreenActivity.class);
        assertTrue(call.isFinishing());
    }

    @Test
    public void muteSwitchesIconAndVolumeBothWays() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        org.robolectric.android.controller.ActivityController<CallActivity> controller =
                Robolectric.buildActivity(CallActivity.class).setup();
        CallActivity call = controller.get();
        ImageView mic = call.findViewById(R.id.img_mic);
        call.findViewById(R.id.mutelinear).performClick();
        assertEquals(R.drawable.ic_mic_off, iconOf(mic));
        assertEquals(0, musicVolume());
        call.findViewById(R.id.mutelinear).performClick();
        assertEquals(R.drawable.ic_mic_on, iconOf(mic));
        assertEquals(7, musicVolume());
        // Left muted on purpose: back plus destroy must still restore the volume to 7.
        call.findViewById(R.id.mutelinear).performClick();
        call.onBackPressed();
        controller.destroy();
        assertEquals(7, musicVolume());
    }

    @Test
    public void otherButtonsAreDisabled() {
        CallActivity call = launch(CallActivity.class);
        // Each of the six buttons must toast "Disabled"; the toast record is reset for each one so
        // that an earlier toast cannot satisfy the check.
        for (int id : new int[]{R.id.btnChat, R.id.addcall, R.id.addcall2, R.id.videocall, R.id.bluetooth, R.id.speaker}) {
            ShadowToast.reset();
            call.findViewById(id).performClick();
            assertEquals("Disabled", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void endRedButtonAndBackOpenTheEndScreen() {
        // 0 is no view ID here; it marks the back-press case, so all three exits share one loop.
        for (int id : new int[]{R.id.btnEndCall, R.id.img_final_cut, 0}) {
            CallActivity call = launch(CallActivity.class);
            if (id == 0) {
                call.onBackPressed();
            } else {
                call.findViewById(id).performClick();
            }
            idle(0);
            assertStarted(call, FullScreenActivity.class);
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void returningToAnUnansweredCallEndsIt() {
        org.robolectric.android.controller.ActivityController<CallActivity> controller =
                Robolectric.buildActivity(CallActivity.class).setup();
        // Pausing and resuming before an answer counts as leaving, so the end screen opens.
        controller.pause().resume();
        assertStarted(controller.get(), FullScreenActivity.class);
    }

    @Test
    public void soundServiceRingsAndVibratesUntilStopped() {
        // startCommand(0, 1) means no flags and start ID 1; destroy must stop the vibration that
        // the start began.
        ServiceController<SoundService> controller = Robolectric.buildService(SoundService.class).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(controller.get().player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        controller.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void endScreenHomeCardGoesBack() {
        // The home card only has to finish the end screen; no next activity is checked.
        FullScreenActivity end = launch(FullScreenActivity.class);
        end.findViewById(R.id.card_home).performClick();
        assertTrue(end.isFinishing());
    }
}
