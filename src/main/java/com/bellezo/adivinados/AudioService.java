package com.bellezo.adivinados;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Background music. Screens send "action" 3 on resume and 4 on pause; the game sends 1 when play
 * resumes and 2 when it pauses. 3 and 1 play the looping music, 4 and 2 pause it.
 */
public class AudioService extends Service {
    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getIntExtra("action", 0)) {
            case 1:
            case 3:
                if (player == null) {
                    player = MediaPlayer.create(this, R.raw.musica);
                    player.setLooping(true);
                }
                if (!player.isPlaying()) player.start();
                break;
            case 2:
            case 4:
                if (player != null && player.isPlaying()) player.pause();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
