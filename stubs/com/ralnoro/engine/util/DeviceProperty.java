// Stand-in for the maker's engine: whether the device is a high-end one.
package com.ralnoro.engine.util;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceProperty {
	public static boolean mHighEnd;

	public static void init(Context context) {
		mHighEnd = !((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
	}
}
