/*
 * Tests of single game rules. They call Unit, Score, Session, Level and SoundManager methods
 * directly instead of playing the rules out. Most tests start a battle first, so the game's
 * textures, session and level exist. Several tests read private fields to check the results.
 */
package com.ralnoro.NecroDefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.engine.entities.Sprite;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RulesTest extends Games {

	@Test
	public void clashesFollowTheCycleAndTie() {
		// results[a][b] is 0 for a tie, 1 when a wins and 2 when b wins. Following the cycle 1
		// beats 0, 2 beats 1, 0 beats 2, a 0 against b 2 gives 1.
		int[][] results = {{0, 2, 1}, {1, 0, 2}, {2, 1, 0}};
		for (int a = 0; a < 3; a++)
			for (int b = 0; b < 3; b++)
				assertEquals(results[a][b], Unit.clashResult(new Unit(a, false), new Unit(b, true)));
	}

	/**
	 * Tiles of the digit sprites, first digit first.
	 */
	private static int[] tiles(Score score) {
		ArrayList<Sprite> sprites = ReflectionHelpers.getField(score, "sprites");
		int[] tiles = new int[sprites.size()];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = sprites.get(i).getTileIndex();
		return tiles;
	}

	@Test
	public void aScoreDrawsEachDigitAsItsTile() {
		start(0);
		Score zero = new Score(TexturePool.getTexture(4), 0, 0);
		// Digit d is drawn as tile d + 1. So 0 gives one sprite on tile 1, and 305 gives tiles 4,
		// 1, 6.
		zero.setValue(0);
		assertEquals(1, tiles(zero).length);
		assertEquals(1, tiles(zero)[0]);
		Score several = new Score(TexturePool.getTexture(4), 0, 0);
		several.setValue(305);
		assertEquals(3, tiles(several).length);
		assertEquals(4, tiles(several)[0]);
		assertEquals(1, tiles(several)[1]);
		assertEquals(6, tiles(several)[2]);
		// A shorter value drops the extra sprites: 7 leaves a single sprite on tile 8.
		several.setValue(7);
		assertEquals(1, tiles(several).length);
		assertEquals(8, tiles(several)[0]);
	}

	@Test
	public void theBestScoresPersistAndAddUp() {
		start(0);
		Session campaign = session();
		// Each session keeps its own best score once saved. totalBestScore adds them (30 + 20 =
		// 50), and a fresh Session reads each best back from slot 0.
		campaign.currentLevel.score = 30;
		campaign.addScore();
		campaign.saveProgress();
		Session endless = new Session(true, false);
		endless.currentLevel.score = 20;
		endless.addScore();
		endless.saveProgress();
		assertEquals(50, Session.totalBestScore());
		Session later = new Session(false, true);
		assertEquals(30, later.maxCampaignScore(0));
		assertEquals(20, later.maxEndlessScore(0));
	}

	/**
	 * Saves row levelIndex with score 99 and stock (stock, stock, stock + 2), then resumes it in a
	 * fresh Session built with (false, true).
	 */
	private Session saveAndResume(int levelIndex, int stock) {
		Session session = session();
		session.levelIndex = levelIndex;
		session.score = 99;
		session.currentLevel.availableType0 = stock;
		session.currentLevel.availableType1 = stock;
		session.currentLevel.availableType2 = stock + 2;
		session.saveProgress();
		Session resumed = new Session(false, true);
		resumed.resumeGame();
		return resumed;
	}

	@Test
	public void resumeRaisesALowStockAndWrapsAfterTheLastRow() {
		start(0);
		// Row 2 resumes at row 3. The saved stock 2, 2, 4 comes back as 3 of each.
		Session resumed = saveAndResume(2, 2);
		assertEquals(3, resumed.levelIndex);
		assertEquals(3, resumed.currentLevel.availableType0);
		assertEquals(3, resumed.currentLevel.availableType1);
		assertEquals(3, resumed.currentLevel.availableType2);

		// Row 6 is the last row, so resuming after it starts over at row 0 with score 0 and 5 of
		// each type. Row 0 has 20 units to spawn, one more than a started battle shows once its
		// first enemy is out.
		resumed = saveAndResume(6, 1);
		assertEquals(0, resumed.levelIndex);
		assertEquals(0, resumed.score);
		assertEquals(5, resumed.currentLevel.availableType0);
		assertEquals(5, resumed.currentLevel.availableType2);
		assertEquals(20, resumed.currentLevel.unitsToSpawn);
	}

	@Test
	public void advanceLevelStaysOnTheLastRow() {
		start(1);
		// In survival, advancing from the last row 6 stays on it, with 150 units to spawn.
		session().levelIndex = 6;
		session().advanceLevel();
		assertEquals(6, session().levelIndex);
		assertEquals(150, level().unitsToSpawn);
	}

	@Test
	public void rewindReplaysACampaignLevelAndRestartsSurvival() {
		start(0);
		session().levelIndex = 3;
		// Rewinding replays the same campaign row, while survival goes back to row 2, where
		// survival starts.
		session().rewindLevel();
		assertEquals(3, session().levelIndex);
		Session survival = new Session(true, false);
		survival.levelIndex = 5;
		survival.rewindLevel();
		assertEquals(2, survival.levelIndex);
	}

	@Test
	public void noSpellIsCastBelowItsCost() {
		start(0);
		Level level = level();
		// With mana one short of the cost, none of the three spells casts, so mana, activeSpell
		// and freezeSprite stay as they were.
		level.mana = level.spellCost - 1;
		for (int spell = 0; spell < 3; spell++)
			level.castSpell(spell);
		assertEquals(level.spellCost - 1, level.mana);
		assertNull(ReflectionHelpers.getField(level, "activeSpell"));
		assertNull(ReflectionHelpers.getField(level, "freezeSprite"));
	}

	@Test
	public void theSummoningColumnHoldsFour() {
		start(0);
		Level level = level();
		// Five summons with a stock of 5: the column stops at four units, each taking one from
		// stock, which leaves 1.
		for (int i = 0; i < 5; i++)
			level.summonUnit(0);
		assertEquals(4, ((ArrayList) ReflectionHelpers.getField(level, "spawnedUnits")).size());
		assertEquals(1, level.availableType0);
	}

	@Test
	public void aSoundRepeatedWithin500MsIsDropped() {
		start(0);
		Settings.soundEnabled = true;
		long[] lastPlayed = ReflectionHelpers.getStaticField(SoundManager.class, "lastPlayed");
		// With t as the first play, sound 7 is dropped at t + 400 and plays again at t + 500,
		// since the gap must reach 500 ms.
		SoundManager.playSound(7);
		long first = lastPlayed[7];
		idle(400);
		SoundManager.playSound(7);
		assertEquals(first, lastPlayed[7]);
		idle(100);
		SoundManager.playSound(7);
		assertEquals(first + 500, lastPlayed[7]);
	}
}
