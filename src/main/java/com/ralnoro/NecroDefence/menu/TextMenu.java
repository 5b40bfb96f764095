/*
 * Sets up the one text screen that several menu entries share. Both views get the base activity's
 * typefaces, then the intent's mode extra picks which title and body strings to show.
 */
package com.ralnoro.NecroDefence.menu;

import android.os.Bundle;
import android.widget.TextView;

import com.ralnoro.NecroDefence.R;

/**
 * Shows the text that the "mode" extra picks: 0 help, 1 about, 3 more games.
 */
public class TextMenu extends MenuActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.textmenu);

		TextView title = (TextView) findViewById(R.id.textmenu_title);
		TextView text = (TextView) findViewById(R.id.textmenu_text);
		title.setTypeface(boldTypeface);
		text.setTypeface(lightTypeface);

		switch (getIntent().getIntExtra("mode", 0)) {
		case 1:
			title.setText(R.string.about);
			text.setText(R.string.about_text);
			break;
		case 3:
			title.setText(R.string.more_games);
			text.setText(R.string.more_games_text);
			break;
		// Mode 2, any unknown mode and a missing extra (read as 0) all show help.
		default:
			title.setText(R.string.help);
			text.setText(R.string.help_text);
		}
	}
}
