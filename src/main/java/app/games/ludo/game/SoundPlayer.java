/*
 * Plays SoundPool samples looked up by key, scaled to the music-stream volume and gated by a flag
 * fixed at construction.
 */
package app.games.ludo.game;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
private SoundPool soundPool;
private HashMap<Integer, Integer> soundIds;
AudioManager audioManager;
private boolean enabled;

public SoundPlayer(SoundPool soundPool, HashMap<Integer, Integer> soundIds, AudioManager audioManager, boolean enabled) {
    this.soundPool = soundPool;
    this.soundIds = soundIds;
    this.audioManager = audioManager;
    this.enabled = enabled;
}

// Plays the sound mapped to key at the current media volume.
public void playSound(int key, int ignored) {
    // The volume is current over maximum, so 5 of 15 gives 0.33 per channel, played once at
    // priority 1. A key absent from soundIds makes intValue throw NullPointerException.
    float audioLevel = ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    if (soundPool != null && enabled) {
        soundPool.play(soundIds.get(key).intValue(), audioLevel, audioLevel, 1, 0, 1.0f);
    }
}
}
