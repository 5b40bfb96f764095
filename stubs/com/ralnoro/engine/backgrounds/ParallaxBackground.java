// Stand-in for the maker's engine: the layers of a scrolling background and its scroll offset.
package com.ralnoro.engine.backgrounds;

import com.ralnoro.engine.render.Texture;

import java.util.ArrayList;

public class ParallaxBackground {
	private final ArrayList<Texture> layers;
	private float scroll;

	public ParallaxBackground(int layerCount) {
		layers = new ArrayList<Texture>(layerCount);
	}

	public void addLayer(Texture texture, int index, int speed, int offset) {
		layers.add(texture);
	}

	public float getScroll() {
		return scroll;
	}

	public void setScroll(float scroll) {
		this.scroll = scroll;
	}
}
