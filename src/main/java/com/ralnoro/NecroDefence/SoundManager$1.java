package com.ralnoro.NecroDefence;

import com.ralnoro.engine.sound.MusicPlayer;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It pauses only if resumeMusic() has not cleared the flag in the
 * meantime.
 */
final class SoundManager$1 extends TimerTask {
	@Override
	public final void run() {
		synchronized (SoundManager.class) {
			if (SoundManager.pendingMusicPause) {
				MusicPlayer.pause();
			}
			SoundManager.pendingMusicPause = false;
		}
	}
}
