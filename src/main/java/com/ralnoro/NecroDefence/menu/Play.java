/*
 * Game-mode chooser. Three buttons each start the NecroDefence activity with a different int
 * "mode" extra: 0 for campaign, 1 for survive and 2 for resume. It inherits fullscreen, fonts and
 * music handling from MenuActivity.
 */
package com.ralnoro.NecroDefence.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralnoro.NecroDefence.NecroDefence;
import com.ralnoro.NecroDefence.R;

public class Play extends MenuActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mplay);
		
		findViewById(R.id.menu_campaign).setOnClickListener(this);
		findViewById(R.id.menu_survive).setOnClickListener(this);
		findViewById(R.id.menu_resume).setOnClickListener(this);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
			// Each case builds its own Intent inside a braced block, so the local name intent can
			// be reused.
			case R.id.menu_resume: {
				Intent intent = new Intent(this, NecroDefence.class);
				intent.putExtra("mode", 2);
				startActivity(intent);
				break;
			}
				
			case R.id.menu_campaign: {
				Intent intent = new Intent(this, NecroDefence.class);
				intent.putExtra("mode", 0);
				startActivity(intent);
				break;
			}

			case R.id.menu_survive: {
				Intent intent = new Intent(this, NecroDefence.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	public void onResume () {
		super.onResume();

		// Re-enables the resume button on every return to this screen, after MenuActivity has
		// resumed the music.
		findViewById(R.id.menu_resume).setEnabled(true);
	}
}
