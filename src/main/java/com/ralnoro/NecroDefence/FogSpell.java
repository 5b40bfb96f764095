/*
 * Plays a fog effect whose sprite position comes from the fixed coordinates passed to Spell. Its
 * two-tile animation starts on the first update, and update reports the spell as done once 1000 ms
 * have built up.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.render.Texture;

/**
 * Fog spell that lasts for one second.
 */
public class FogSpell extends Spell
{
	private boolean launched = false;
	private float elapsed = 0;

	public FogSpell(Texture texture)
	{
		super(texture, -70, 200, -40, 0);
		sprite.setTileIndex(1);
	}

	@Override
	public final boolean update(float pElapsedTimeMS)
	{
		if (!launched)
			// animate the fog
			sprite.animate(1, 2, 200, -1, false);
		elapsed += pElapsedTimeMS;
		launched = true;
		return (elapsed >= 1000);
	}
}
