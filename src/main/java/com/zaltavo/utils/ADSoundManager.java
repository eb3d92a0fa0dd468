/*
 * Sounds are registered under keys with addSound and played by key at full volume, with no loop;
 * up to four can sound at once, and a key never added plays nothing.
 */
package com.zaltavo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds by name, loaded once into a SoundPool.
 */
public class ADSoundManager {
	private final Context context;
	private final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final Map<String, Integer> sounds = new HashMap<>();

	public ADSoundManager(Context context) {
		this.context = context;
	}

	public void addSound(String key, int rawResId) {
		// Adding a key a second time points it at the new sound, while the earlier one stays
		// loaded in the pool.
		sounds.put(key, pool.load(context, rawResId, 1));
	}

	public void playSound(String key) {
		Integer sound = sounds.get(key);
		if (sound != null) {
			pool.play(sound, 1f, 1f, 1, 0, 1f);
		}
	}
}
