package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

class Unit$2 extends AnimationHandler {
	private Unit unit;

	Unit$2(Unit u) {
		super();
		this.unit = u;
	}

	@Override
	public void finished(Sprite s) {
		// A tied clash ends in the unit's own death animation.
		unit.sprite.setAnimationHandler(null);
		unit.setState(2);
	}
}
