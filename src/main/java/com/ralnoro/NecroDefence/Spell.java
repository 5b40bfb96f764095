/*
 * Subclasses supply update and own the spell's motion. The constructor already adds the sprite to
 * the engine that NecroDefence.instance holds, so a spell can only be built once that instance and
 * its engine exist.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.render.Texture;

/**
 * A spell's sprite starts at (x, y) and acts towards (targetX, targetY). Level removes the sprite
 * once update reports the spell over.
 */
public abstract class Spell
{
	float x, y, targetX, targetY;
	Sprite sprite;

	public Spell(Texture texture, float x, float y, float targetX, float targetY)
	{
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		sprite = new Sprite(texture);
		sprite.setXY(x, y);
		NecroDefence.instance._engine.addSprite(sprite);
	}

	/**
	 * Returns true when the spell is over.
	 */
	public abstract boolean update(float pElapsedTimeMS);
}
