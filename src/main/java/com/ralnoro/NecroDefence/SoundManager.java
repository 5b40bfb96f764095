/*
 * Loads a fixed set of sound effects once and plays each one with a 500 ms throttle. It also
 * delays music pauses by a second so that a quick resume cancels them. schedulePause, resumeMusic
 * and PauseTask share pendingMusicPause under the SoundManager class lock.
 */
package com.ralnoro.NecroDefence;

import android.content.Context;

import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.engine.sound.MusicPlayer;
import com.ralnoro.engine.sound.SoundFile;
import com.ralnoro.engine.sound.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class SoundManager {
	private static boolean initialized = false;

	private static SoundPlayer soundPlayer;
	private static SoundFile[] mSounds;
	private static long[] lastPlayed;

	/**
	 * The initialized guard makes repeated calls load nothing. This method must run before
	 * playSound, which indexes mSounds and lastPlayed. Ten of the 32 slots are filled, at indices
	 * 0 to 9.
	 */
	public static void loadSounds(Context context) {
		if (!initialized) {
			soundPlayer = new SoundPlayer();
			mSounds = new SoundFile[32];
			lastPlayed = new long[32];

			int i = 0;
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/arrow.ogg"); // 0
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/death.ogg"); // 1
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/fireball.ogg"); // 2
			mSounds[i++] = soundPlayer
					.createSoundFile(context, "audio/fog.ogg"); // 3
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/losegame.ogg"); // 4
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/spearhit.ogg"); // 5
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/swordhit.ogg"); // 6
			mSounds[i++] = soundPlayer
					.createSoundFile(context, "audio/time.ogg"); // 7
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/towerscrash.ogg"); // 8
			mSounds[i++] = soundPlayer.createSoundFile(context,
					"audio/wingame.ogg"); // 9
			initialized = true;
		}
	}

	static boolean pendingMusicPause;

	/**
	 * A resume within the pending second only clears the flag, so the music is never paused and
	 * needs no resume.
	 */
	public static synchronized void resumeMusic() {
		if (pendingMusicPause) {
			pendingMusicPause = false;
		} else {
			MusicPlayer.resume();
		}
	}

	/**
	 * A sound replays only once 500 ms have passed since its last play, and that time is recorded
	 * only when sound is enabled.
	 */
	public static void playSound(int index) {
		if (System.currentTimeMillis() - lastPlayed[index] >= 500) {
			if (Settings.soundEnabled) {
				mSounds[index].play();
				lastPlayed[index] = System.currentTimeMillis();
			}
		}
	}

	public static synchronized void schedulePause() {
		pendingMusicPause = true;
		// Each call starts a new Timer, and the task pauses only if no resume has cleared the flag
		// first.
		new Timer().schedule(new PauseTask(), 1000);
	}

	static final class PauseTask extends TimerTask {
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
}
