// Stand-in for the Scoreloop leaderboard screen, which cannot be had: a plain, empty screen.
package com.scoreloop.android.coreui;

import android.app.Activity;

public class MainActivity extends Activity {
}
