// Stand-in for the maker's engine: an atlas keeps the textures it is given; there is no GL.
package com.ralnoro.engine.render;

import java.util.ArrayList;

public class TextureAtlas {
	public static final int BITMAP_CONFIG_8888 = 0, BITMAP_CONFIG_4444 = 1;
	final int width, height;
	final TextureOptions options;
	final ArrayList<Texture> textures = new ArrayList<Texture>();
	int config = BITMAP_CONFIG_8888;

	public TextureAtlas(int width, int height, TextureOptions options) {
		this.width = width;
		this.height = height;
		this.options = options;
	}

	public void insert(Texture texture) {
		textures.add(texture);
	}

	public void insert(Texture texture, int x, int y) {
		textures.add(texture);
	}

	public void setConfig(int config) {
		this.config = config;
	}
}
