// Stand-in for the maker's engine music player. Nothing in the game starts music, so there is
// nothing to pause, resume or stop.
package com.ralnoro.engine.sound;

public class MusicPlayer {
	public static void pause() {
	}

	public static void resume() {
	}

	public static void stop() {
	}
}
