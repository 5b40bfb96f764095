package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

class Unit$3 extends AnimationHandler {
	private Unit unit;

	Unit$3(Unit u) {
		super();
		this.unit = u;
	}

	@Override
	public void finished(Sprite s) {
		NecroDefence.instance._engine.removeSprite(unit.sprite);
	}
}
