// Stand-in for the maker's engine: told when a sprite's counted animation ends.
package com.ralnoro.engine.handlers;

import com.ralnoro.engine.entities.Sprite;

public abstract class AnimationHandler {
	public abstract void finished(Sprite sprite);
}
