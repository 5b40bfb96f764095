// Stand-in for the maker's own 2D engine (com.ralnoro.engine), which cannot be had: it draws
// nothing, but runs the game's hooks, its frame loop and its touches.
package com.ralnoro.engine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ralnoro.engine.entities.Sprite;

import java.util.ArrayList;

public class GameActivity extends Activity {
	public Engine _engine;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			Engine._time = System.currentTimeMillis();
			// a copy, as a finished animation's handler may add or remove sprites
			for (Sprite sprite : new ArrayList<Sprite>(_engine.sprites))
				sprite.advanceAnimation(Engine._time);
			onGameLoop();
			handler.postDelayed(this, 20);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate();
	}

	public void onCreate() {
	}

	public void createEngine(String loadingImage, final int width, final int height, boolean landscape) {
		_engine = new Engine(this);
		View view = new View(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
					int index = event.getActionIndex();
					onTouchUp((int) (event.getX(index) * width / v.getWidth()),
							(int) (event.getY(index) * height / v.getHeight()), index == 0);
				}
				return true;
			}
		});
		setContentView(view);
		handler.post(new Runnable() {
			public void run() {
				onLoad();
				onLoadComplete();
				_engine.running = true;
				frame.run();
			}
		});
	}

	public void onLoad() {
	}

	public void onLoadComplete() {
	}

	public void onGameLoop() {
	}

	public void onTouchUp(int x, int y, boolean firstPointer) {
	}

	public void cleanUp() {
		handler.removeCallbacksAndMessages(null);
		if (_engine != null) {
			_engine.running = false;
			_engine.sprites.clear();
		}
	}

	@Override
	protected void onDestroy() {
		cleanUp();
		super.onDestroy();
	}
}
