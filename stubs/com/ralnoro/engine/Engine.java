// Stand-in for the maker's engine core: it keeps the sprites that the game adds and draws none.
package com.ralnoro.engine;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;

import com.ralnoro.engine.backgrounds.ParallaxBackground;
import com.ralnoro.engine.entities.Sprite;

import java.util.ArrayList;

public class Engine {
	public static long _time;
	private static Engine instance;
	public final Context context;
	final ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	private ParallaxBackground background;
	private Typeface defaultFont;
	boolean running;
	private boolean loading = true;

	Engine(Context context) {
		this.context = context;
		instance = this;
	}

	public static Engine getInstance() {
		return instance;
	}

	public void addSprite(Sprite sprite) {
		addSprite(sprite, 0);
	}

	public void addSprite(Sprite sprite, int layer) {
		if (!sprites.contains(sprite))
			sprites.add(sprite);
	}

	public void removeSprite(Sprite sprite) {
		sprites.remove(sprite);
	}

	public void setBackground(ParallaxBackground background) {
		this.background = background;
	}

	public void setDefaultFont(String assetPath, int size) {
		defaultFont = Typeface.createFromAsset(context.getAssets(), assetPath);
	}

	public boolean isRunning() {
		return running;
	}

	public void setIsLoadingScreen(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	public void vibrate(long ms) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}
}
