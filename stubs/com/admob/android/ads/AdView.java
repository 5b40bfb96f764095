// Stand-in for the AdMob ad view, an outside service that cannot be had: it serves no ad.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Here the listener is stored but never called, unlike AdMob's view, which reports each ad
	 * received or failed.
	 */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
