/*
 * Plays short game sounds from one shared object. The first call to setSoundEnabled loads the two
 * clips into a single SoundPool. Every call then replaces the SoundPlayer with one built for the
 * new setting, and record and logEvent pass a key on to that player. The pool and its key-to-clip
 * map last for the whole process, so a later toggle only swaps the player.
 */
package app.games.ludo.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.games.ludo.R;

import java.util.HashMap;

/**
 * Plays the board's sounds through a SoundPlayer built with the sound setting. Keys as the board
 * uses them: 3 is a step (tic), 5 a piece leaving its base (success).
 */
public class Analytics {
    public static final Analytics instance = new Analytics();
    /**
     * logger is the same object as instance, so code using either name reaches the same player.
     */
    public static final Analytics logger = instance;

    private SoundPool soundPool;
    private final HashMap<Integer, Integer> soundIds = new HashMap<>();
    private SoundPlayer player;

    // Must run before the first sound, as each screen with a sound toggle does on start.
    public static void setSoundEnabled(Context context, boolean enabled) {
        // The null check loads the clips once; later calls reuse the loaded pool and map.
        if (instance.soundPool == null) {
            instance.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            instance.soundIds.put(3, instance.soundPool.load(context, R.raw.tic_1, 1));
            instance.soundIds.put(5, instance.soundPool.load(context, R.raw.success_1, 1));
        }
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        instance.player = new SoundPlayer(instance.soundPool, instance.soundIds, audioManager, enabled);
    }

    public static void logSoundChange(Context context, boolean enabled) {
        setSoundEnabled(context, enabled);
    }

    /**
     * The second argument goes to the player unchanged.
     */
    public void record(int key, int ignored) {
        player.playSound(key, ignored);
    }

    public void logEvent(int key, int ignored) {
        record(key, ignored);
    }
}
