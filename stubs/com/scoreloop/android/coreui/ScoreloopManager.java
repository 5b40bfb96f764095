// Stand-in for the Scoreloop leaderboard service, which cannot be had: it keeps what it is given.
package com.scoreloop.android.coreui;

import android.content.Context;

public class ScoreloopManager {
	static Context context;
	static String gameId, secret;

	public static void a(Context context, String gameId, String secret) {
		ScoreloopManager.context = context;
		ScoreloopManager.gameId = gameId;
		ScoreloopManager.secret = secret;
	}
}
