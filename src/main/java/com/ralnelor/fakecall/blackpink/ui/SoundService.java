/*
 * Started service that plays a looping ringtone and a one-shot vibration pattern until it is
 * stopped. onCreate prepares both and starts the vibration, onStartCommand starts playback, and
 * onDestroy cancels the vibration and frees the player.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.ralnelor.fakecall.blackpink.R;

public class SoundService extends Service {
    MediaPlayer player;
    Vibrator vibrator;




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        player=MediaPlayer.create(this, R.raw.video_call_ring);
        player.setLooping(true);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // Entries alternate off and on, in milliseconds, starting with a 1000 ms wait: eight
        // one-second pulses spaced 2000 ms apart, 25000 ms in all. Repeat index -1 plays it once.
        long[] pattern = {1000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000};

        vibrator.vibrate(pattern,-1);

    }

    @Override
    public void onDestroy() {
        vibrator.cancel();
        player.stop();
        player.release();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        return Service.START_NOT_STICKY;
    }
}
