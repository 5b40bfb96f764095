/*
 * Tracks one play-through: a level index into seven-entry tuning tables, the gold, mana and food
 * stock carried between levels, the running score and the best scores. The constructor loads saved
 * values from a private file. startLevel builds a fresh Level, copies the stock into it, updates
 * the three buttons and applies the tuning row for the index. resumeGame, restartLevel and
 * rewindLevel adjust the index or stock and then go through startLevel, while advanceLevel retunes
 * the existing Level in place. saveProgress writes the same seven ints, in the same order, that
 * the constructor reads back.
 */
package com.ralnoro.NecroDefence;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// a specific game session that can contain more than one level
public class Session {

	// per-level tuning
	private static int[] AI_UNITS_SPEED = { 50, 50, 55, 60, 70, 80, 90 };
	/**
	 * Like every tuning table here, this has seven entries indexed by levelIndex, so all tables
	 * must stay the same length for the wrap and clamp below to hold.
	 */
	private static float[] SPAWN_STAT = { 1.3f, 1.1f, 1.0f, 0.9f, 0.8f,
			0.75f, 0.70f };
	/**
	 * These values are assigned to Level.fastSpeedMultiplier, while SPAWN_STAT values go to
	 * speedMultiplier.
	 */
	private static float[] HEALTH_STAT = { 0.7f, 0.65f, 0.6f, 0.55f, 0.5f,
			0.45f, 0.4f };// how fast AI units die
	private static int[] MANA_COST = { 2, 2, 3, 3, 3, 3, 3 };// cost of each
																// mana-cast
																// spell
	private static int[] SPAWN_LIMIT = { 160, 150, 140, 130, 120, 110, 110 };// how
																				// fast
																				// level
																				// advances(delay
																				// between
																				// adding
																				// units)
	private static int[] UNITS_TO_SPAWN = { 20, 30, 40, 50, 70, 100, 150 };// quantity
																			// of
																			// AI
																			// units
																			// to
																			// kill
																			// to
																			// complete
																			// level

	int levelIndex = -1;
	Level currentLevel = null;
	/**
	 * Starting amount of each stock, restored whenever a cycle begins again at index 0.
	 */
	private int initialStock = 5;
	private int goldStock = initialStock, manaStock = initialStock, foodStock = initialStock;
	private boolean survivalMode = true;
	int score = 0;
	private int lastScore = 0;
	private int lastLevel = 0;
	private int campaignBestScore = 0;
	private int endlessBestScore = 0;
	/**
	 * Stock read from the save file, which only resumeGame uses, with a floor of 3 each when their
	 * sum is under 9.
	 */
	private int savedMana = 0;
	private int savedFood = 0;
	private int savedGold = 0;

	/**
	 * levelIndex starts at -1 and startLevel adds one before using it, so campaign begins at index
	 * 0, while survival, bumped twice here, begins at index 2.
	 */
	public Session(boolean survival, boolean skipFirstLevel) {
		survivalMode = survival;
		if (survival) {
			levelIndex++;
			levelIndex++;
		}
		// Reads seven ints in the order saveProgress writes them; if the file is missing or short,
		// the exception is printed and every field not yet read keeps its default.
		try (FileInputStream fileStream = NecroDefence.instance
					.openFileInput("towerMasterHighScores.dat")) {
			DataInputStream dataIn = new DataInputStream(
					fileStream);
			endlessBestScore = dataIn.readInt();
			lastScore = dataIn.readInt();
			lastLevel = dataIn.readInt();
			campaignBestScore = dataIn.readInt();
			savedMana = dataIn.readInt();
			savedFood = dataIn.readInt();
			savedGold = dataIn.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With skipFirstLevel set, no Level exists until resumeGame or rewindLevel goes through
		// startLevel.
		if (!skipFirstLevel) {
			startLevel();
		}
	}

	private void startLevel() {
		// Moves to the next index and wraps it: from index 6 the next is 7 % 7 = 0, which also
		// restarts the stock at initialStock.
		this.levelIndex++;
		levelIndex = levelIndex % AI_UNITS_SPEED.length;
		// The previous Level is destroyed before it is replaced.
		if (currentLevel != null) {
			currentLevel.destroy();
		}
		// a fresh cycle starts with the initial stock
		if (levelIndex == 0) {
			goldStock = initialStock;
			manaStock = initialStock;
			foodStock = initialStock;
		}
		if (survivalMode) {
			currentLevel = new Level(true);
		} else {
			currentLevel = new Level(false);
		}

		// Type0 is mana, type1 gold and type2 food, and the button indices follow the same 0/1/2
		// mapping.
		currentLevel.availableType1 = goldStock;
		currentLevel.availableType0 = manaStock;
		currentLevel.availableType2 = foodStock;
		NecroDefence.instance.setButtonState(1, goldStock);
		NecroDefence.instance.setButtonState(2, foodStock);
		NecroDefence.instance.setButtonState(0, manaStock);

		// Tuning comes from the row for the wrapped index.
		currentLevel.setAiUnitsSpeed(AI_UNITS_SPEED[levelIndex]);
		currentLevel.fastSpeedMultiplier = HEALTH_STAT[levelIndex];
		currentLevel.speedMultiplier = SPAWN_STAT[levelIndex];
		currentLevel.setSpawnLimit(SPAWN_LIMIT[levelIndex]);
		currentLevel.unitsToSpawn = UNITS_TO_SPAWN[levelIndex];
		currentLevel.spellCost = MANA_COST[levelIndex];
	}

	public final void resumeGame() {
		// startLevel adds one, so play resumes at the level after the saved one: lastLevel 2
		// starts index 3. A saved lastLevel of 6 wraps to 0, zeroing the score and resetting the
		// stock to initialStock.
		levelIndex = lastLevel;
		score = lastScore;
		if (levelIndex == MANA_COST.length - 1) {
			score = 0;
		}
		goldStock = savedGold;
		manaStock = savedMana;
		foodStock = savedFood;
		// Too little saved stock is replaced by 3 of each, e.g. 2 + 2 + 4 = 8 becomes 3/3/3.
		if (goldStock + manaStock + foodStock < 9) {
			goldStock = 3;
			manaStock = 3;
			foodStock = 3;
		}
		startLevel();
	}

	public final void restartLevel() {
		// Only campaign restarts, and in survival the call does nothing. The current Level's
		// remaining stock is carried over, and because startLevel bumps the index, the rebuilt
		// Level takes the next row's tuning.
		if (!survivalMode) {
			goldStock = currentLevel.availableType1;
			manaStock = currentLevel.availableType0;
			foodStock = currentLevel.availableType2;

			if (goldStock + manaStock + foodStock < 9) {
				goldStock = 3;
				manaStock = 3;
				foodStock = 3;
			}
			startLevel();
		}
	}

	public final boolean isLastLevel() {
		System.out.println("-----------isLastLevel:" + levelIndex
				+ ":MANA_COST.length:" + MANA_COST.length);
		return levelIndex == MANA_COST.length - 1;
	}

	/**
	 * Survival sets 1 so startLevel lands on 2, its starting index. Campaign steps back one so
	 * startLevel rebuilds the same index, e.g. 3 becomes 2 and then 3 again, using the Session's
	 * stored stock rather than the Level's remaining amounts.
	 */
	public final void rewindLevel() {
		if (survivalMode) {
			levelIndex = 1;
		} else {
			levelIndex--;
		}
		startLevel();
	}

	/**
	 * Retunes the existing Level without creating a new one or touching stock; past the last row
	 * the index stays at 6, so the hardest tuning repeats.
	 */
	public final void advanceLevel() {
		levelIndex++;
		if (levelIndex >= UNITS_TO_SPAWN.length) {
			levelIndex = UNITS_TO_SPAWN.length - 1;// at the moment replay last
													// level over and over
		}
		currentLevel.setAiUnitsSpeed(AI_UNITS_SPEED[levelIndex]);
		currentLevel.fastSpeedMultiplier = HEALTH_STAT[levelIndex];
		currentLevel.speedMultiplier = SPAWN_STAT[levelIndex];
		currentLevel.setSpawnLimit(SPAWN_LIMIT[levelIndex]);
		currentLevel.unitsToSpawn = UNITS_TO_SPAWN[levelIndex];
		currentLevel.spellCost = MANA_COST[levelIndex];
	}

	/**
	 * Returns the larger of the stored best and the argument without storing it.
	 */
	public final int maxEndlessScore(int score) {
		return endlessBestScore < score ? score : endlessBestScore;
	}

	public final int maxCampaignScore(int score) {
		return campaignBestScore < score ? score : campaignBestScore;
	}

	/**
	 * Campaign adds each level's score to the total, and survival replaces the total with the
	 * current Level's score.
	 */
	public final void addScore() {
		if (!survivalMode) {
			score += this.currentLevel.score;
		} else {
			score = this.currentLevel.score;
		}
	}

	/**
	 * Campaign records its level and score and raises campaignBestScore, while endless only raises
	 * endlessBestScore and leaves lastLevel and lastScore as loaded. The file is overwritten each
	 * time, and its last three ints come from currentLevel in the mana, food, gold order the
	 * constructor reads.
	 */
	public final void saveProgress() {
		try {
			if (!survivalMode) {
				// campaign game
				lastLevel = levelIndex;
				lastScore = score;
				if (campaignBestScore < lastScore) {
					campaignBestScore = lastScore;
				}
			} else {
				// endless game
				if (endlessBestScore < score) {
					endlessBestScore = score;
				}
			}
			FileOutputStream fileStream = NecroDefence.instance.openFileOutput(
					"towerMasterHighScores.dat",
					Context.MODE_PRIVATE);
			DataOutputStream dataOut = new DataOutputStream(
					fileStream);
			dataOut.writeInt(endlessBestScore);
			dataOut.writeInt(lastScore);
			dataOut.writeInt(lastLevel);
			dataOut.writeInt(campaignBestScore);
			dataOut.writeInt(currentLevel.availableType0);
			dataOut.writeInt(currentLevel.availableType2);
			dataOut.writeInt(currentLevel.availableType1);
			fileStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sums the stored endless and campaign bests, skipping lastScore and lastLevel, and any read
	 * failure yields 0.
	 */
	public static int totalBestScore() {
		int total = 0;
		try (FileInputStream fileStream = NecroDefence.instance
					.openFileInput("towerMasterHighScores.dat")) {
			DataInputStream dataIn = new DataInputStream(
					fileStream);
			total = dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			total += dataIn.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
			total = 0;
		}
		return total;
	}

}
