/*
 * Plays a startup slideshow of drawables, cross-fading between them every 2.5 seconds, then opens
 * the main menu and finishes. Screens come from the "screenset" intent extra or from a default set
 * of three. A Timer task posts advanceTask to uiHandler so that showNextScreen runs on the UI
 * thread, and timerCanceled stops pending steps once the activity is destroyed.
 */
package com.ralnoro.NecroDefence;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ralnoro.NecroDefence.menu.MainMenu;
import com.ralnoro.NecroDefence.menu.MenuActivity;
import com.scoreloop.android.coreui.ScoreloopManager;

import java.util.Timer;
import java.util.TimerTask;

// This is the screen shown in slide-shows on startup
public class Transition extends MenuActivity {

	private static final int[] defaultScreens = { R.drawable.logo,
			R.drawable.loading, R.drawable.loading };
	private int[] screenSet;
	private int transId;
	private int nextScreen;
	private TransitionDrawable transitionDrawable;
	private boolean allowSkip = false;
	boolean timerCanceled;
	// posted on the UI thread to show the next screen
	final Runnable advanceTask = new AdvanceStep(this);
	protected final Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			screenSet = getIntent().getExtras().getIntArray("screenset");
			transId = getIntent().getExtras().getInt("id");
			getIntent().getExtras().clear();
		}
		if (screenSet == null) {
			screenSet = Transition.defaultScreens;
		}
		setContentView(R.layout.transition);
		ScoreloopManager
				.a(Transition.this,
						"YOUR_SCORELOOP_GAME_ID",
						"YOUR_SCORELOOP_GAME_SECRET");
		allowSkip = true;
		showNextScreen();

	}

	/**
	 * Even steps build a drawable pairing the previous and current screens, and odd steps fade the
	 * drawable already shown. With three screens: step 0 shows screens 0→1 without fading, step 1
	 * fades to screen 1, step 2 builds 1→2 and fades, and step 3 opens MainMenu.
	 */
	final void showNextScreen() {
		if (nextScreen >= screenSet.length) {
			// If skipping is not yet allowed, it keeps waiting and checks again after the next
			// delay.
			if (allowSkip) {
				Intent i = new Intent(Transition.this, MainMenu.class);
				startActivity(i);
				Transition.this.finish();// prevents back-navigation to
											// transition screen
			} else {
				scheduleAdvance();
			}
		} else {

			if (nextScreen % 2 == 0) {
				TransitionDrawable transitionDrawable;
				if (nextScreen == 0) {
					transitionDrawable = new TransitionDrawable(
							new Drawable[] { getResources().getDrawable(
									screenSet[0]),
									getResources().getDrawable(screenSet[1]) });
				} else {
					transitionDrawable = new TransitionDrawable(
							new Drawable[] {
									getResources().getDrawable(
											screenSet[nextScreen - 1]),
									getResources().getDrawable(
											screenSet[nextScreen]) });
				}

				transitionDrawable.setCrossFadeEnabled(true);
				transitionDrawable.resetTransition();
				((ImageView) findViewById(R.id.trans_root))
						.setImageDrawable(transitionDrawable);

				this.transitionDrawable = transitionDrawable;
			}

			// The next step is scheduled before the fade starts, so each screen's 2.5 s includes
			// its 1 s fade.
			scheduleAdvance();

			if (nextScreen != 0) {
				transitionDrawable.startTransition(1000);
			}
			nextScreen++;
		}
	}

	/**
	 * Clears timerCanceled so that the rescheduled step is not skipped.
	 */
	private void scheduleAdvance() {
		timerCanceled = false;
		new Timer().schedule(new AdvanceTimerTask(this), 2500);
	}

	@Override
	protected void onDestroy() {
		// Pending timer tasks still fire, but AdvanceStep sees this flag and shows nothing.
		timerCanceled = true;
		super.onDestroy();
	}

	/**
	 * Saves the slideshow position and flags under underscore keys, which onRestoreInstanceState
	 * reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putIntArray("_screenSet", screenSet);
		outState.putInt("_transId", transId);
		outState.putInt("_nextScreen", nextScreen);
		outState.putBoolean("_allowSkip", allowSkip);
		outState.putBoolean("_timerCanceled", timerCanceled);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		screenSet = savedInstanceState.getIntArray("_screenSet");
		transId = savedInstanceState.getInt("_transId");
		nextScreen = savedInstanceState.getInt("_nextScreen");
		allowSkip = savedInstanceState.getBoolean("_allowSkip");
		timerCanceled = savedInstanceState.getBoolean("_timerCanceled");
	}

	/**
	 * One instance is built per activity and reused by every posted step.
	 */
	static class AdvanceStep implements Runnable {
		private Transition activity;

		AdvanceStep(Transition t) {
			this.activity = t;
		}

		@Override
		public void run() {
			if (!activity.timerCanceled) {
				activity.showNextScreen();
			}
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts advanceTask to the UI handler instead of
	 * touching views.
	 */
	static class AdvanceTimerTask extends TimerTask {
		private Transition activity;

		AdvanceTimerTask(Transition t) {
			this.activity = t;
		}

		@Override
		public void run() {
			activity.uiHandler.post(activity.advanceTask);
		}
	}
}
