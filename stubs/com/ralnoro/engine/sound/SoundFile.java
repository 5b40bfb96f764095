// Stand-in for the maker's engine: one loaded sound effect.
package com.ralnoro.engine.sound;

import android.media.SoundPool;

public class SoundFile {
	private final SoundPool pool;
	private final int soundId;

	SoundFile(SoundPool pool, int soundId) {
		this.pool = pool;
		this.soundId = soundId;
	}

	public void play() {
		pool.play(soundId, 1, 1, 0, 0, 1);
	}
}
