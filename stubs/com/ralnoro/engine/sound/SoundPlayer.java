// Stand-in for the maker's engine: sound effects, handed on to Android's SoundPool.
package com.ralnoro.engine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundPlayer {
	private final SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

	public SoundFile createSoundFile(Context context, String assetPath) {
		try {
			return new SoundFile(pool, pool.load(context.getAssets().openFd(assetPath), 1));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
