/*
 * Represents one battle unit: a type from 0 to 2, plus a sprite variant that equals the type for
 * player units or type + 3 for enemies. Clashes follow a cycle where 0 beats 2, 2 beats 1 and 1
 * beats 0, and the outcome sets a state that picks an animation from the variant's frame table.
 * Animation handlers chain states when an animation ends, such as attack then death, and remove
 * the sprite at the end. setPosition shifts the sprite by a per-variant offset from the unit's
 * logical position.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;
import com.ralnoro.engine.util.Random;

public class Unit {

	private static Random random = new Random();

	/**
	 * Each table lists idle start/end, attack start/end and death start/end frames; states 3 and 5
	 * show the single frame just before idle start, e.g. frame 19 for variant 0.
	 */
	private static final int[] type0Frames = { 20, 23, 24, 29, 30, 38 };
	private static final int[] type2Frames = { 2, 5, 6, 13, 14, 20 };
	private static final int[] type1Frames = { 2, 5, 6, 10, 11, 18 };
	private static final int[] type3Frames = { 40, 43, 44, 49, 50, 58 };
	private static final int[] type5Frames = { 22, 25, 26, 31, 32, 39 };
	private static final int[] type4Frames = { 60, 63, 64, 68, 69, 77 };

	float posX;
	float posY;

	int state = 0;
	int type = -1;
	private int variant = -1;
	private boolean spriteAdded = false;

	public boolean selected = false;

	Sprite sprite;

	/**
	 * Variants 2 and 5 use texture 1 and the others texture 0, so both textures must be pooled
	 * before any unit is built.
	 */
	public Unit(int type, boolean enemy) {
		this.type = type;
		if (!enemy) {
			this.variant = type;
		} else {
			this.variant = type + 3;
		}
		if (this.variant == 5 || this.variant == 2) {
			this.sprite = new Sprite(TexturePool.getTexture(1));
		} else {
			this.sprite = new Sprite(TexturePool.getTexture(0));
		}
	}

	public final void removeFromEngine() {
		NecroDefence.instance._engine.removeSprite(sprite);
	}

	public static Unit randomUnit() {
		int i = random.nextInt(3);
		return new Unit(i, false);
	}

	/**
	 * The argument is used as the type, so ofVariant(1) builds an enemy of type 1 with variant 4.
	 */
	public static Unit ofVariant(int variant) {
		return new Unit(variant, true);
	}

	/**
	 * Always builds a player unit of the same type, even when called on an enemy.
	 */
	public final Unit duplicate() {
		return new Unit(this.type, false);
	}

	public final Unit randomOtherType() {
		// can produce any but same type
		int i = random.nextInt(2);
		// Values at or above this type shift up by one, which skips it: for type 1, 0 stays 0 and
		// 1 becomes 2.
		if (i >= this.type) {
			i++;
		}
		return new Unit(i, false);
	}

	public static void resolveClash(Unit u0, Unit u1) {
		u0.applyClash(u1.type);
		u1.applyClash(u0.type);
	}

	/**
	 * Returns 0 on a tie, 1 when u0 wins and 2 when u0 loses; e.g. types 0 and 2 give 1.
	 */
	public static int clashResult(Unit u0, Unit u1) {
		if (u0.type == u1.type) {
			return 0;
		}
		switch (u0.type) {
		case 0:
			return u1.type == 2 ? 1 : 2;
		case 2:
			return u1.type == 1 ? 1 : 2;
		case 1:
			return u1.type == 0 ? 1 : 2;
		}
		return 0;
	}

	/**
	 * A tie sets state 4 (attack, then die), a win sets state 1 (attack, then wait), and a loss
	 * sets state 5, which advanceState later turns into death.
	 */
	private void applyClash(int otherType) {
		if (this.type == otherType) {
			setState(4);
			return;
		}
		switch (this.type) {
		case 0:
			if (otherType == 2) {
				setState(1);
				return;
			}
			break;
		case 2:
			if (otherType == 1) {
				setState(1);
				return;
			}
			break;
		case 1:
			if (otherType == 0) {
				setState(1);
				return;
			}
			break;
		}
		setState(5);
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * True while a clash attack animation, state 1 or 4, is running.
	 */
	public final boolean isBusy() {
		return this.state == 4 || this.state == 1;
	}

	/**
	 * Only idle units in state 0 move horizontally.
	 */
	public final void moveHorizontally(float deltaX) {
		switch (this.state) {
		case 0:
			setPosition(this.posX + deltaX, this.posY);
			return;
		}
	}

	public final void moveVertically(float deltaY) {
		setPosition(this.posX, this.posY + deltaY);
	}

	/**
	 * Enemy variants step right by 15, 15 or 20 per call, and player variants are only redrawn at
	 * their current position.
	 */
	public final void updatePosition() {
		switch (this.variant) {
		case 3:
			this.posX += 15f;
			break;
		case 4:
			this.posX += 15f;
			break;
		case 5:
			this.posX += 20f;
			break;
		}
		setPosition(this.posX, this.posY);
	}

	// todo parametize
	public final void setPosition(float x, float y) {
		// posX and posY keep the unshifted position and only the sprite gets the variant offset,
		// e.g. variant 4 at (100, 200) draws at (70, 156).
		this.posX = x;
		this.posY = y;
		switch (this.variant) {
		case 0:
			y -= 82f;
			x -= 90f;
			break;
		case 1:
			y -= 57f;
			x -= 101f;
			break;
		case 2:
			y -= 45f;
			x -= 75f;
			break;
		case 3:
			y -= 83f;
			x -= 90f - 80f;
			break;
		case 4:
			y -= 44f;
			x -= 100f - 70f;
			break;
		case 5:
			y -= 47f;
			x -= 100f - 100f;
			break;
		}
		this.sprite.setXY(x, y);
	}

	public final int spriteWidth() {
		return this.sprite.getScreenWidth();
	}

	/**
	 * Matches, as negatives, the x offsets that setPosition subtracts.
	 */
	public final int variantOffset() {
		int n = 0;
		switch (this.variant) {
		case 0:
			n = -90;
			break;
		case 1:
			n = -101;
			break;
		case 2:
			n = -75;
			break;
		case 3:
			n = -10;
			break;
		case 4:
			n = -30;
			break;
		case 5:
			n = 0;
			break;
		}
		return n;
	}

	public final void startMarch() {
		if (this.state == 0) {
			setState(3);
		}
	}

	/**
	 * Returns false while a unit is dying: state 5 starts the death animation and state 2 waits
	 * for it to end. State 3 returns to idle, and other states stay as they are and return true.
	 */
	public final boolean advanceState() {
		if (this.state == 3) {
			setState(0);
		} else if (this.state == 5) {
			setState(2);
			return false;
		} else if (this.state == 2) {
			return false;// waiting for the death animation to finish
		}
		return true;
	}

	// /////////////////////STATE
	// LOGIC//////////////////////////////////////////////
	public final void setState(int newState) {
		// The sprite joins engine layer 2 on the first state change, not at construction.
		if (!this.spriteAdded) {
			NecroDefence.instance._engine.addSprite(this.sprite, 2);
			this.spriteAdded = true;
		}
		this.state = newState;

		int[] frames = type0Frames;

		switch (this.variant) {
		case 0:
			frames = type0Frames;
			break;
		case 1:
			frames = type1Frames;
			break;
		case 2:
			frames = type2Frames;
			break;
		case 3:
			frames = type3Frames;
			break;
		case 4:
			frames = type4Frames;
			break;
		case 5:
			frames = type5Frames;
			break;
		}

		switch (newState) {
		case 0:// idle
			this.sprite.animate(frames[0], frames[1], 200f, -1, false);
			break;

		case 1:// attack, then wait
			this.sprite.animate(frames[2], frames[3], 100f, 1, false);
			this.sprite.setAnimationHandler(new AttackThenWaitHandler(this));
			break;

		case 2:// death
			// Only player units, whose variant equals their type, play the death sound.
			if (this.variant == this.type) {// if player unit
				SoundManager.playSound(1);
			}
			this.sprite.animate(frames[4], frames[5], 100f, 1, false);
			this.sprite.setAnimationHandler(new DeathHandler(this));
			break;

		case 3:// idle - next to tower
			this.sprite.animate(frames[0] - 1, frames[0] - 1, 200f, -1, false);
			break;

		case 4:// attack
			this.sprite.animate(frames[2], frames[3], 100f, 1, false);
			this.sprite.setAnimationHandler(new AttackThenDieHandler(this));
			break;
		case 5:// idle - next to tower
			this.sprite.animate(frames[0] - 1, frames[0] - 1, 200f, -1, false);
			break;
		case 6:// attack
			this.sprite.animate(frames[2], frames[3], 100f, 1, false);
			this.sprite.setAnimationHandler(new AttackThenLeaveHandler(this));
			break;
		}
	}

	/**
	 * Puts the unit in state 3 once its attack has played once.
	 */
	static class AttackThenWaitHandler extends AnimationHandler {
		private Unit unit;

		AttackThenWaitHandler(Unit u) {
			this.unit = u;
		}

		@Override
		public void finished(Sprite s) {
			unit.sprite.setAnimationHandler(null);
			unit.setState(3);
		}
	}

	static class AttackThenDieHandler extends AnimationHandler {
		private Unit unit;

		AttackThenDieHandler(Unit u) {
			this.unit = u;
		}

		@Override
		public void finished(Sprite s) {
			unit.sprite.setAnimationHandler(null);
			unit.setState(2);
		}
	}

	/**
	 * Removes the sprite when the attack ends but leaves the handler and the state unchanged.
	 */
	static class AttackThenLeaveHandler extends AnimationHandler {
		private Unit unit;

		AttackThenLeaveHandler(Unit u) {
			this.unit = u;
		}

		@Override
		public void finished(Sprite s) {
			NecroDefence.instance._engine.removeSprite(unit.sprite);
		}
	}

	/**
	 * Clears the handler and removes the sprite after the death animation, while the Unit itself
	 * stays in state 2.
	 */
	static class DeathHandler extends AnimationHandler {
		private Unit unit;

		DeathHandler(Unit u) {
			this.unit = u;
		}

		@Override
		public void finished(Sprite s) {
			unit.sprite.setAnimationHandler(null);
			NecroDefence.instance._engine.removeSprite(unit.sprite);
		}
	}
}
