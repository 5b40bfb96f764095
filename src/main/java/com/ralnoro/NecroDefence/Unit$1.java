package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

class Unit$1 extends AnimationHandler {
	private Unit unit;

	Unit$1(Unit u) {
		super();
		this.unit = u;
	}

	@Override
	public void finished(Sprite s) {
		// Cleared first so the handler fires once, then the unit waits next to the tower.
		unit.sprite.setAnimationHandler(null);
		unit.setState(3);
	}
}
