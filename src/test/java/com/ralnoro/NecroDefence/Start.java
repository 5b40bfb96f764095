/*
 * Launches the app's main activity under Robolectric, waits for the intent the slide-show fires,
 * then builds the activity that intent names. It asserts nothing and only prints both screen
 * names. The wait has no time limit.
 */
package com.ralnoro.NecroDefence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host on this machine: Robolectric starts the launcher activity, lets the slide-show's
 * Timer run in real time, then brings up the screen it opens. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Transition.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println(screen.getClass().getSimpleName());
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Class.forName on the intent's component lets whatever screen comes next be built.
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName());
	}
}
