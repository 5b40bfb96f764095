// Stand-in for the maker's engine sprite: a position, a tile of its texture and a running
// animation, which the engine's frame loop advances. Nothing is drawn.
package com.ralnoro.engine.entities;

import com.ralnoro.engine.Engine;
import com.ralnoro.engine.handlers.AnimationHandler;
import com.ralnoro.engine.render.Texture;

public class Sprite {
	private final Texture texture;
	private float x, y, rotation;
	private int tileIndex = 1;
	private int[] frames;
	private float frameMs;
	private int loops;
	private long animationStart;
	private AnimationHandler animationHandler;

	public Sprite(Texture texture) {
		this.texture = texture;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}

	public void setTileIndex(int tileIndex) {
		this.tileIndex = tileIndex;
	}

	public int getTileIndex() {
		return tileIndex;
	}

	public int getTileCount() {
		return texture.columns * texture.rows;
	}

	public int getWidth() {
		return texture.getWidth() / texture.columns;
	}

	public int getHeight() {
		return texture.height / texture.rows;
	}

	public int getScaledWidth() {
		return getWidth();
	}

	public int getScaledHeight() {
		return getHeight();
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Tiles first to last; loops -1 runs for ever. */
	public void animate(int first, int last, float frameMs, int loops, boolean flag) {
		int[] frames = new int[last - first + 1];
		for (int i = 0; i < frames.length; i++)
			frames[i] = first + i;
		animateCustom(frames, frameMs, loops, flag);
	}

	public void animateCustom(int[] frames, float frameMs, int loops, boolean flag) {
		this.frames = frames;
		this.frameMs = frameMs;
		this.loops = loops;
		animationStart = Engine._time;
		tileIndex = frames[0];
	}

	public void stopAnimation() {
		frames = null;
	}

	public void setAnimationHandler(AnimationHandler animationHandler) {
		this.animationHandler = animationHandler;
	}

	/** Called by the engine each frame; a counted animation that ends calls its handler. */
	public void advanceAnimation(long time) {
		if (frames == null)
			return;
		int step = (int) ((time - animationStart) / frameMs);
		if (loops >= 0 && step >= frames.length * loops) {
			tileIndex = frames[frames.length - 1];
			frames = null;
			if (animationHandler != null)
				animationHandler.finished(this);
		} else {
			tileIndex = frames[step % frames.length];
		}
	}
}
