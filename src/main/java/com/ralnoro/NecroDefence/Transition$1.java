package com.ralnoro.NecroDefence;

/**
 * Runs on the UI thread. It does nothing once timerCanceled is set.
 */
class Transition$1 implements Runnable {
	private Transition activity;

	Transition$1(Transition t) {
		this.activity = t;
	}

	@Override
	public void run() {
		if (!activity.timerCanceled) {
			activity.showNextScreen();
		}
	}
}
