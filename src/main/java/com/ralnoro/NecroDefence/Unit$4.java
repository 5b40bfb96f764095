package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

class Unit$4 extends AnimationHandler {
	private Unit unit;

	Unit$4(Unit u) {
		super();
		this.unit = u;
	}

	@Override
	public void finished(Sprite s) {
		// After the death animation only the sprite leaves the engine. The Unit object remains.
		unit.sprite.setAnimationHandler(null);
		NecroDefence.instance._engine.removeSprite(unit.sprite);
	}
}
