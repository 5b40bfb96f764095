/*
 * Android activity that shows full screen with no title bar and asks SoundManager to schedule a
 * pause each time the activity pauses. Its resume only passes the call to the superclass.
 */
package com.ralnoro.NecroDefence;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disable all title bars
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onPause() {
        SoundManager.schedulePause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
