/*
 * When the tower animation ends, detaches this handler and plays sound 9, so it fires only once.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

class TowerAnimationHandler extends AnimationHandler {
	private NecroDefence game;
	
	TowerAnimationHandler(NecroDefence g){
		game = g;
	}
	
	@Override
	public void finished(Sprite sprite){
		game.towerSprite.setAnimationHandler(null);
		SoundManager.playSound(9);
	}
	
}
