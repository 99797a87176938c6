package com.bellezo.adivinados.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.bellezo.adivinados.R;

/**
 * Short sound effects: 1 click, 2 word scored, 3 word passed, 5 the results strip.
 */
public class Sounds {
    private final SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();

    public Sounds(Context context) {
        this(context, 1);
    }

    /**
     * @param maxStreams how many effects may sound at once
     */
    public Sounds(Context context, int maxStreams) {
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        soundIds.put(1, soundPool.load(context, R.raw.click, 1));
        soundIds.put(2, soundPool.load(context, R.raw.acierto, 1));
        soundIds.put(3, soundPool.load(context, R.raw.paso, 1));
        soundIds.put(5, soundPool.load(context, R.raw.resultados, 1));
    }

    public void play(int sound) {
        soundPool.play(soundIds.get(sound), 1, 1, 1, 0, 1);
    }
}
