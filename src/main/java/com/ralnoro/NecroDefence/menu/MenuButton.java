/*
 * Button that styles itself in every constructor with the menu background, bold black uppercase
 * text and no padding. The bold font is loaded once and shared by all instances.
 */
package com.ralnoro.NecroDefence.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralnoro.NecroDefence.R;

public class MenuButton extends Button {

	private static Typeface boldTypeface;
	
	public MenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle(context);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(context);
	}

	public MenuButton(Context context) {
		super(context);
		applyStyle(context);
	}

	private void applyStyle(Context context) {
		setBackgroundResource(R.drawable.button_main);
		
		if (boldTypeface == null)
			boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/GranthamBold.ttf");
		
		setTypeface(boldTypeface);
		setTextColor(Color.BLACK);
		// Uppercases only the text present at construction, such as from XML attributes; text set
		// later through setText is left as given.
		setText(getText().toString().toUpperCase());
		setPadding(0, 0 ,0, 0);
	}
}
