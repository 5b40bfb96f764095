// Stand-in for the maker's engine: a debug line goes to the log.
package com.ralnoro.engine.util;

import android.util.Log;

public class Debug {
	public static void print(String message) {
		Log.d("Engine", message);
	}
}
