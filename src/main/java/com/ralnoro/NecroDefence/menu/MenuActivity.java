/*
 * Base for the menu screens: each window is made fullscreen without a title, two fonts are loaded
 * once per process into shared static fields, and game music is paused and resumed through
 * SoundManager with the activity lifecycle.
 */
package com.ralnoro.NecroDefence.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoro.NecroDefence.SoundManager;

public class MenuActivity extends Activity {

	protected static Typeface lightTypeface, boldTypeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestFeature must come before content is set, which subclasses do only after calling
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (boldTypeface == null)
			boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/GranthamBold.ttf");

        if (lightTypeface == null)
			lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/GranthamLight.ttf");
	}

	@Override
	public void onPause()
	{
		SoundManager.schedulePause();
		
		super.onPause();
	}
	
	@Override
	public void onResume () {
		super.onResume();
		
		SoundManager.resumeMusic();
	}
}
