/*
 * Entry menu of the game. On creation it initialises device properties, loads the shared sound,
 * music and vibration flags from the "TmPrefs" preferences, then inflates the layout and fades it
 * in. Each menu button routes through one click handler to another activity. On stop it writes the
 * flags back to the same preferences file.
 */
package com.ralnoro.NecroDefence.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.ralnoro.NecroDefence.R;
import com.ralnoro.engine.util.DeviceProperty;
import com.scoreloop.android.coreui.MainActivity;

public class MainMenu extends MenuActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the settings load; Settings uses DeviceProperty.mHighEnd as a default for
		// some keys.
		DeviceProperty.init(this);

		// Fills the static Settings flags that the Settings screen shows as checkbox states;
		// onStop saves to the same "TmPrefs" file.
		Settings.loadSettings(getSharedPreferences("TmPrefs", Context.MODE_PRIVATE));

		setContentView(R.layout.mmain);
		
		View root = findViewById(R.id.mainmenu_root);
		// The stock fade_in with its duration set to 1000 ms, so the whole menu fades in over one
		// second.
		Animation ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		ani.setDuration(1000);
		root.startAnimation(ani);
		
		findViewById(R.id.menu_settings).setOnClickListener(this);
		findViewById(R.id.menu_scores).setOnClickListener(this);
		findViewById(R.id.menu_help).setOnClickListener(this);
		findViewById(R.id.menu_about).setOnClickListener(this);
		findViewById(R.id.menu_moregames).setOnClickListener(this);
		
		Button playButton = (Button) findViewById(R.id.menu_play);
		playButton.setOnClickListener(this);
	}
	
	public void onClick(View view) {
		// All six buttons share this listener, so the view id picks the target; an unlisted id
		// does nothing.
		switch (view.getId()) {

		case R.id.menu_scores:
			startActivity(new Intent(this, MainActivity.class));
			break;
			
		case R.id.menu_play:
			startActivity(new Intent(this, Play.class));
			break;

		case R.id.menu_settings:
			startActivity(new Intent(this, Settings.class));
			break;

		// The three TextMenu launches differ only in the int "mode" extra: 3 here, 0 for help, 1
		// for about.
		case R.id.menu_moregames: {
			Intent intent = new Intent(this, TextMenu.class);
			intent.putExtra("mode", 3);
			startActivity(intent);
			break;
		}
			
		case R.id.menu_help: {
			Intent intent = new Intent(this, TextMenu.class);
			intent.putExtra("mode", 0);
			startActivity(intent);
			break;
		}
			
		case R.id.menu_about: {
			Intent intent = new Intent(this, TextMenu.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
			break;
		}}
	}

	@Override
	protected void onStop() {
		// Runs each time the menu leaves view, writing the current static flags back before the
		// superclass stops.
		Settings.saveSettings(getSharedPreferences("TmPrefs", Context.MODE_PRIVATE));
		super.onStop();
	}
  
	@Override
	public void onResume () {
		super.onResume();
	}
}
