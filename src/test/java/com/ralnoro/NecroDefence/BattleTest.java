/*
 * Robolectric tests that drive whole battles through the Games helpers. Each test starts a mode
 * from the Play screen, taps the 480x320 game space and advances the main looper to let time pass.
 * Private fields of the game, level and buttons are read, and sometimes written, through
 * ReflectionHelpers. This sets up a case quickly (mana, stock, charges) and lets a test check
 * sprite tiles. Settings and SoundManager hold static flags that outlive a test, so a test that
 * depends on sound or vibration sets the flag itself.
 */
package com.ralnoro.NecroDefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.Window;

import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.engine.entities.Sprite;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

public class BattleTest extends Games {

	/**
	 * Robolectric's shadow records the length of the last vibrate call, which tells whether the
	 * game vibrated and for how long.
	 */
	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/**
	 * The tile of the end panel tells which ending is shown: 1 when the last bolt charge is lost
	 * in the campaign, 2 when the gate falls, 3 at the end of survival. It is null when no panel
	 * is up.
	 */
	private Sprite panel() {
		return ReflectionHelpers.getField(game, "pendingSprite");
	}

	@Test
	public void aGameStartsWithItsButtonsAndTheFirstTuningRow() {
		start(0);
		// The three unit buttons start in state 0 and the three spell buttons in state 2. State 2
		// is what a spell button shows whenever mana is below the spell cost, as
		// spellsSpendManaAndAct checks.
		for (int i = 0; i < 6; i++)
			assertEquals(i < 3 ? 0 : 2, button(i).state);
		// The overlay tile is the stock plus one: 6 for the starting 5 units, and 5 once one unit
		// is summoned.
		Sprite count = ReflectionHelpers.getField(button(0), "overlaySprite");
		assertEquals(6, count.getTileIndex());
		assertEquals(1, game.towerSprite.getTileIndex());
		assertEquals(1, game.gemSprite.getTileIndex());
		assertEquals(0, session().levelIndex);
		assertEquals(2, level().spellCost);
		assertEquals(1.3f, level().speedMultiplier, 0);
		assertEquals(19, level().unitsToSpawn);
	}

	@Test
	public void aTapOnAUnitButtonSummonsUntilNoneAreLeft() {
		start(0);
		ArrayList column = ReflectionHelpers.getField(level(), "spawnedUnits");
		// These two taps probe the edges of unit button 0: (279, 290) summons nothing and (281,
		// 271) summons one. The 200 ms wait between them keeps the second tap past the tap gap
		// that is tested further down.
		tap(279, 290);
		assertEquals(0, column.size());
		idle(200);
		tap(281, 271);
		assertEquals(1, column.size());
		assertEquals(4, level().availableType0);
		assertEquals(5, ((Sprite) ReflectionHelpers.getField(button(0), "overlaySprite")).getTileIndex());
		idle(100);
		tapButton(0);
		assertEquals("a tap under 200 ms after the last is dropped", 1, column.size());
		idle(500);
		// With the stock forced to 0, one frame later the button shows state 2. A further tap
		// neither summons nor drives the stock below 0.
		level().availableType0 = 0;
		idle(100);
		assertEquals(2, button(0).state);
		tapButton(0);
		assertEquals(1, column.size());
		assertEquals(0, level().availableType0);
	}

	@Test
	public void enemiesMarchAndClashWithYourUnits() {
		start(0);
		Level level = level();
		// Enemies spawn into leftUnits and walk towards larger x, so one second of play must move
		// this one right.
		Unit enemy = (Unit) level.leftUnits.get(0);
		float startX = enemy.posX;
		idle(1000);
		assertTrue(enemy.posX > startX);
		// 1 beats 0, 2 beats 1, 0 beats 2
		tapButton((enemy.type + 1) % 3);
		// A won clash scores 10. The stock total is back to its starting 15 (5 of each type), so
		// the unit that won went back into stock.
		idleUntil(15000, () -> level.score > 0);
		assertEquals(10, level.score);
		idle(1000);
		assertTrue(level.mana > 0);
		assertEquals(15, level.availableType0 + level.availableType1 + level.availableType2);
		assertFalse(level.rightUnits.contains(enemy));
		assertTrue(level.unitsToSpawn < 19);

		// every enemy left is already mirrored at the wall while one of yours walks the upper row
		Unit atWall = new Unit(0, false);
		atWall.setPosition(250, 115);
		level.leftUnits.add(atWall);
		for (Unit u : (ArrayList<Unit>) level.leftUnits)
			u.selected = true;
		Unit yours = Unit.ofVariant(0);
		yours.setPosition(225, 115);
		((ArrayList) ReflectionHelpers.getField(level, "fallenUnits")).add(yours);
		// With every enemy marked as selected, your unit placed among fallenUnits walks left, so
		// its x drops below 225.
		idle(100);
		assertTrue(yours.posX < 225);
	}

	@Test
	public void spellsSpendManaAndAct() {
		start(0);
		Level level = level();
		// Waits for a unit to reach rightUnits, which is where the fire bolt takes its target
		// from.
		idleUntil(10000, () -> level.rightUnits.size() > 0);
		Unit target = (Unit) level.rightUnits.get(0);
		// Mana exactly equal to the cost leaves 0 after the cast. The frame run in between lets
		// button 3 switch to state 0.
		level.mana = level.spellCost;
		idle(100);
		assertEquals(0, button(3).state);
		tapButton(3);
		// The target leaves rightUnits as soon as the bolt is cast. About 1.2 s later the bolt has
		// ended (activeSpell is null) at the target's x plus its variant offset, within 2, and the
		// target is in state 2.
		FireBolt bolt = ReflectionHelpers.getField(level, "activeSpell");
		assertEquals(0, level.mana);
		assertFalse(level.rightUnits.contains(target));
		idle(1200);
		assertNull(ReflectionHelpers.getField(level, "activeSpell"));
		assertEquals(target.posX + target.variantOffset(), bolt.x, 2);
		assertEquals(2, target.state);
		// With mana back at 0, the fire bolt button returns to state 2.
		assertEquals(2, button(3).state);

		level.mana = level.spellCost;
		// The wait clears the 200 ms tap gap and lets the spell buttons refresh before the next
		// tap.
		idle(300);
		tapButton(4);
		assertTrue(ReflectionHelpers.getField(level, "activeSpell") instanceof FogSpell);
		// Fog removes every unit in rightUnits at once, not only the first.
		assertEquals(0, level.rightUnits.size());
		assertEquals(0, level.mana);
		idle(1200);
		assertNull(ReflectionHelpers.getField(level, "activeSpell"));

		level.mana = level.spellCost;
		idle(300);
		// The third spell is checked through the level's freezeSprite, not through activeSpell.
		tapButton(5);
		assertEquals(0, level.mana);
		assertNotNull(ReflectionHelpers.getField(level, "freezeSprite"));
	}

	@Test
	public void yourUnitsAtTheGateCrackItAndTheLastHitEndsTheGame() {
		// Set before start, so the first gate hit vibrates.
		Settings.vibroEnabled = true;
		start(0);
		Level level = level();
		// With no enemy on the field and none left to spawn, the three summoned units reach the
		// gate unopposed.
		level.leftUnits.clear();
		level.unitsToSpawn = 0;
		for (int i = 0; i < 3; i++) {
			tapButton(i);
			// 250 ms between taps is over the 200 ms gap that drops a tap.
			idle(250);
		}
		idleUntil(15000, () -> level.gateHealth < 3);
		// Each gate hit vibrates for 100 ms while vibration is on.
		assertEquals(100, vibrator().getMilliseconds());
		idle(600);
		// The tower tile follows gate damage: 1 intact, 2 after the first hit, 11 once the gate is
		// down.
		assertEquals(2, game.towerSprite.getTileIndex());
		assertNotNull(ReflectionHelpers.getField(level, "fallingSprite"));
		Settings.vibroEnabled = false;
		// Clears the recorded vibration, so the 0 read after the second hit shows that no
		// vibration happened with the flag off.
		ShadowVibrator.reset();
		idleUntil(5000, () -> level.gateHealth < 2);
		assertEquals(0, vibrator().getMilliseconds());
		idleUntil(5000, () -> game.isFinishing());
		assertEquals(0, level.gateHealth);
		assertEquals(11, game.towerSprite.getTileIndex());
		assertEquals(2, panel().getTileIndex());
		// When the gate falls, the level's score is carried into the session and becomes the total
		// best score.
		assertEquals(level.score, session().score);
		assertEquals(level.score, Session.totalBestScore());
	}

	@Test
	public void theLastBoltChargeLosesAndATapReplaysTheLevel() {
		Settings.soundEnabled = true;
		start(0);
		Level level = level();
		// With one charge left, the test waits until that charge is used up. The gem tile then
		// turns from 1 to 2, and after a frame panel 1 is up.
		level.boltCharges = 1;
		idleUntil(20000, () -> level.boltCharges == 0);
		assertEquals(2, game.gemSprite.getTileIndex());
		// lastPlayed holds, per sound id, the clock time at which that sound last played, so a
		// non-zero entry 4 shows sound 4 was played.
		long[] lastPlayed = ReflectionHelpers.getStaticField(SoundManager.class, "lastPlayed");
		assertTrue(lastPlayed[4] > 0);
		idle(100);
		assertEquals(1, panel().getTileIndex());
		// A tap just after the panel appears is ignored and the same level stays. After one more
		// second, a tap replays the level.
		tap(240, 160);
		assertSame(level, level());
		idle(1000);
		tap(240, 160);
		// The replay builds a new Level on the same row 0, with 5 charges, gem tile 1 and no
		// panel, and the game keeps running.
		assertNotSame(level, level());
		assertNull(panel());
		assertEquals(0, session().levelIndex);
		assertEquals(5, level().boltCharges);
		assertEquals(1, game.gemSprite.getTileIndex());
		assertFalse(game.isFinishing());
	}

	@Test
	public void survivalAdvancesInPlaceAndEndsOnTheLastCharge() {
		// Survival starts at row 2 of the level table, where the spell cost is 3.
		start(1);
		Level level = level();
		assertEquals(2, session().levelIndex);
		assertEquals(3, level.spellCost);
		// Emptying the field and the spawn count ends the level. Survival then moves on to row 3
		// within the same Level object and takes row 3's 50 units to spawn.
		level.leftUnits.clear();
		level.unitsToSpawn = 0;
		idle(20);
		assertSame(level, level());
		assertEquals(3, session().levelIndex);
		assertEquals(50, level.unitsToSpawn);
		level.score = 40;
		// Running out of charges in survival shows panel 3. It keeps the score as it stands (40)
		// and records it as the best total.
		level.boltCharges = 0;
		idle(100);
		assertEquals(3, panel().getTileIndex());
		assertEquals(40, level.score);
		assertEquals(40, Session.totalBestScore());
		idle(1000);
		// In survival, a tap on the panel closes the game instead of replaying.
		tap(240, 160);
		assertTrue(game.isFinishing());
	}

	@Test
	public void resumeContinuesAtTheNextLevelWithTheSavedScoreAndStock() {
		start(0);
		Session saved = session();
		// saveProgress stores the row, the score and the current level's stock. Mode 2 resumes one
		// row further on (3 becomes 4) with score 120 and stock 4, 3 and 2 unchanged.
		saved.levelIndex = 3;
		saved.score = 120;
		level().availableType0 = 4;
		level().availableType1 = 3;
		level().availableType2 = 2;
		saved.saveProgress();
		start(2);
		assertEquals(4, session().levelIndex);
		assertEquals(120, session().score);
		assertEquals(4, level().availableType0);
		assertEquals(3, level().availableType1);
		assertEquals(2, level().availableType2);
	}

	@Test
	public void theOptionsMenuPausesAndOffersSettings() {
		start(0);
		Unit enemy = (Unit) level().leftUnits.get(0);
		Menu menu = shadowOf(game).getOptionsMenu();
		// Opening the options panel pauses the battle: the enemy holds its x until the menu
		// closes.
		game.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		float x = enemy.posX;
		idle(500);
		assertEquals(x, enemy.posX, 0);
		game.onOptionsMenuClosed(menu);
		idle(500);
		assertTrue(enemy.posX > x);

		// Item 0 opens Settings. Checking vibro there vibrates for 200 ms, which is longer than
		// the 100 ms of a gate hit.
		assertTrue(shadowOf(game).clickMenuItem(0));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		Settings.vibroEnabled = false;
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		((CheckBoxPreference) settings.findPreference("vibro")).setChecked(true);
		assertEquals(200, vibrator().getMilliseconds());

		// An activity pause also freezes the battle.
		controller.pause();
		x = enemy.posX;
		idle(500);
		assertEquals(x, enemy.posX, 0);
		controller.resume();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void soundsPlayUnlessOffAndAMenuPauseWaitsForAResume() throws Exception {
		start(0);
		long[] lastPlayed = ReflectionHelpers.getStaticField(SoundManager.class, "lastPlayed");
		Settings.soundEnabled = false;
		// 6 mana covers two casts of spell 1 at row 0's cost of 2.
		level().mana = 6;
		level().castSpell(1);
		// With sound off the cast records nothing, so entry 3 stays at the 0 that start() filled
		// in.
		assertEquals(0, lastPlayed[3]);
		// The wait lets the first spell end before the second cast.
		idle(1200);
		Settings.soundEnabled = true;
		level().castSpell(1);
		assertTrue(lastPlayed[3] > 0);

		// schedulePause leaves pendingMusicPause set until the delayed pause runs. The test waits
		// for that with a real-time sleep, not with idle. Calling resumeMusic first clears the
		// flag at once.
		SoundManager.schedulePause();
		Thread.sleep(1300);
		assertFalse("the pause ran", SoundManager.pendingMusicPause);
		SoundManager.schedulePause();
		SoundManager.resumeMusic();
		assertFalse(SoundManager.pendingMusicPause);
	}
}
