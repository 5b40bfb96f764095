package com.ralnoro.NecroDefence;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It only hands the work to the UI thread through the handler.
 */
class Transition$2 extends TimerTask {
	private Transition activity;

	Transition$2(Transition t) {
		super();
		this.activity = t;
	}

	@Override
	public void run() {
		activity.uiHandler.post(activity.advanceTask);
	}
}
