package com.ralnoro.NecroDefence;

import com.ralnoro.engine.render.Texture;

/**
 * Fire bolt that flies in a straight line for one second.
 */
public class FireBolt extends Spell
{
	private boolean launched = false;
	private float dx = 0, dy = 0, elapsed = 0;

	public FireBolt(Texture texture, float startX, float startY)
	{
		super(texture, 370, 130, startX, startY);
		sprite.setTileIndex(1);
	}

	@Override
	public final boolean update(float pElapsedTimeMS)
	{
		if (!launched)
		{
			// Speed is fixed on the first update so the bolt covers the distance to its target in
			// 1000 ms. For example, 200 px away gives 0.2 px per ms.
			dx = (targetX - x) / 1000f;
			dy = (targetY - y) / 1000f;
			// animate the bolt
			sprite.animate(1, 2, 100, -1, false);
			// rotate towards target
			sprite.setRotation((float) Math.atan(dy / dx) / 3.14f * 180);
		}
		launched = true;

		x += dx * pElapsedTimeMS;
		y += dy * pElapsedTimeMS;
		elapsed += pElapsedTimeMS;

		// This swaps between tiles 1 and 2 each frame (3 - 1 = 2, 3 - 2 = 1).
		sprite.setTileIndex(3 - sprite.getTileIndex());
		sprite.setXY(x, y);
		return (elapsed >= 1000);
	}
}
