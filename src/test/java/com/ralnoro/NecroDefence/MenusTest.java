/*
 * Robolectric tests of the screens around the battle: the opening slide-show, the main menu and
 * what it opens, the text screens, the settings and their stored flags, and the Play screen's
 * launch intents. Each test builds activities with Robolectric and inspects the intent that a
 * click fires, without starting the target screen.
 */
package com.ralnoro.NecroDefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoro.NecroDefence.menu.MainMenu;
import com.ralnoro.NecroDefence.menu.Play;
import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.NecroDefence.menu.TextMenu;
import com.scoreloop.android.coreui.MainActivity;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * performClick runs the button's listener at once. The result is the intent it started, or
	 * null if it started none.
	 */
	private static Intent clickAndGetIntent(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theSlideShowCrossFadesIntoTheMainMenu() throws Exception {
		// the project's classes see the looper's clock; the slide-show's Timer runs in real time
		long start = Instant.now().toEpochMilli();
		// one the user leaves at once opens nothing
		Transition left = Robolectric.buildActivity(Transition.class).setup().pause().stop().destroy().get();
		Transition transition = Robolectric.buildActivity(Transition.class).setup().get();
		ImageView image = transition.findViewById(R.id.trans_root);
		TransitionDrawable first = (TransitionDrawable) image.getDrawable();
		// Two layers, so the image cross-fades from one slide to the next.
		assertEquals(2, first.getNumberOfLayers());
		Intent next;
		// Polls in real time because the Timer thread ignores the looper. Each idle() runs
		// whatever the Timer posted back to the main thread. The loop gives up after 15 s.
		while ((next = shadowOf(transition).getNextStartedActivity()) == null
				&& Instant.now().toEpochMilli() - start < 15000) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The slides take at least 7.5 s of real time before the main menu opens. By then the
		// image holds a later slide's drawable.
		assertTrue(Instant.now().toEpochMilli() - start >= 7500);
		assertNotSame(first, image.getDrawable());
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(transition.isFinishing());
		// Destroyed right after setup, the left one never finished itself even though this wait
		// outlasted its slide-show.
		assertFalse(left.isFinishing());
	}

	@Test
	public void theMainMenuOpensEachScreen() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		int[] buttons = {R.id.menu_play, R.id.menu_settings, R.id.menu_scores, R.id.menu_help, R.id.menu_about,
				R.id.menu_moregames};
		Class[] screens = {Play.class, Settings.class, MainActivity.class, TextMenu.class, TextMenu.class,
				TextMenu.class};
		// -1 marks an intent that carries no mode extra. Help, about and more games all open
		// TextMenu, with modes 0, 1 and 3.
		int[] modes = {-1, -1, -1, 0, 1, 3};
		for (int i = 0; i < buttons.length; i++) {
			Intent intent = clickAndGetIntent(menu, buttons[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(modes[i], intent.getIntExtra("mode", -1));
		}
	}

	@Test
	public void aTextMenuShowsTheTextItsModePicks() {
		Context context = RuntimeEnvironment.getApplication();
		int[] modes = {0, 1, 3};
		int[] texts = {R.string.help_text, R.string.about_text, R.string.more_games_text};
		for (int i = 0; i < modes.length; i++) {
			Intent intent = new Intent(context, TextMenu.class).putExtra("mode", modes[i]);
			TextMenu screen = Robolectric.buildActivity(TextMenu.class, intent).setup().get();
			TextView text = screen.findViewById(R.id.textmenu_text);
			assertEquals(context.getString(texts[i]), text.getText().toString());
		}
	}

	@Test
	public void settingsShowAndChangeTheFlagsThatTheMainMenuLoadsAndSaves() {
		Context context = RuntimeEnvironment.getApplication();
		// The flags are written before MainMenu is built, because building it loads them into
		// Settings.
		SharedPreferences prefs = context.getSharedPreferences("TmPrefs", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("sound", false).putBoolean("vibro", true).commit();
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		assertFalse(Settings.soundEnabled);
		assertTrue(Settings.vibroEnabled);

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("sound");
		assertFalse(sound.isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("vibro")).isChecked());
		// Checking the box changes the static flag at once, before any save.
		sound.setChecked(true);
		assertTrue(Settings.soundEnabled);

		// Pausing and stopping the main menu writes the flags back to TmPrefs.
		menu.pause().stop();
		assertTrue(prefs.getBoolean("sound", false));

		// With a null argument both flags still read true afterwards.
		Settings.loadSettings(null);
		assertTrue(Settings.soundEnabled);
		assertTrue(Settings.vibroEnabled);
	}

	@Test
	public void playStartsTheBattleInEachMode() {
		Play play = Robolectric.buildActivity(Play.class).setup().get();
		// Each Play button's intent opens the battle with its index as the mode, which is the
		// numbering Games.start relies on.
		for (int mode = 0; mode < 3; mode++) {
			Intent intent = clickAndGetIntent(play, Games.PLAY_BUTTONS[mode]);
			assertEquals(NecroDefence.class.getName(), intent.getComponent().getClassName());
			assertEquals(mode, intent.getIntExtra("mode", -1));
		}
	}
}
