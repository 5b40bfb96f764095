/*
 * Base for the battle tests. start() goes through the Play screen as a user would, launches
 * NecroDefence from the intent Play fires, and keeps the controller and activity for subclasses.
 * Time passes only through idle(), which advances Robolectric's paused main looper.
 * instrumentedPackages makes the project's own classes read that same clock, so the frame loop and
 * game timers move with it. The accessors read private fields by name.
 */
package com.ralnoro.NecroDefence;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoro.NecroDefence.menu.Play;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Starts battles as the Play screen does; the battle's clock moves with the looper. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ralnoro."})
public abstract class Games {
	// Indexed by the mode number that start() takes, which is also the mode extra that Play sends.
	static final int[] PLAY_BUTTONS = {R.id.menu_campaign, R.id.menu_survive, R.id.menu_resume};
	/** Taps inside the buttons: units 0, 1, 2, then fire bolt, fog and haste. */
	static final int[] BUTTON_X = {300, 440, 370, 25, 95, 165};
	ActivityController<NecroDefence> controller;
	NecroDefence game;

	/** 0 campaign, 1 survival, 2 resume. */
	NecroDefence start(int mode) {
		Play play = Robolectric.buildActivity(Play.class).setup().get();
		play.findViewById(PLAY_BUTTONS[mode]).performClick();
		controller = Robolectric.buildActivity(NecroDefence.class, shadowOf(play).getNextStartedActivity());
		game = controller.setup().get();
		// as in a fresh process: the looper's clock starts near 0 in each test, so no sound may
		// seem to have played later, and the first 500 ms would drop taps and sounds
		Arrays.fill((long[]) ReflectionHelpers.getStaticField(SoundManager.class, "lastPlayed"), 0);
		idle(500);
		return game;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Level level() {
		return ReflectionHelpers.getField(game, "level");
	}

	Session session() {
		return ReflectionHelpers.getField(game, "session");
	}

	Button button(int index) {
		return (Button) ((ArrayList) ReflectionHelpers.getField(game, "buttons")).get(index);
	}

	void tapButton(int index) {
		// All six buttons lie on the bottom row, so y 290 falls inside each of them.
		tap(BUTTON_X[index], 290);
	}

	/** A finger put down and lifted at (x, y) of the game's 480x320 space. */
	void tap(int x, int y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// The +0.5 aims at the centre of the game pixel. The touch handler scales back by 480 over
		// the view width and truncates, so it returns exactly x: 279 maps to 279.5 and back to
		// 279.
		float viewX = (x + 0.5f) * view.getWidth() / 480, viewY = (y + 0.5f) * view.getHeight() / 320;
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp. Only the UP is acted on by the touch handler.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	/** Runs the battle until the condition holds, for at most the given time. */
	static void idleUntil(long maxMs, java.util.function.BooleanSupplier condition) {
		// Checks every 100 ms of game time, so it can run up to 100 ms past the moment the
		// condition turns true. On timeout it returns silently, and the assertions after it fail
		// instead.
		for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 100)
			idle(100);
	}
}
