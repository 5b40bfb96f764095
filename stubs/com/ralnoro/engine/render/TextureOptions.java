// Stand-in for the maker's engine: the GL filter and blend modes of an atlas, kept as given.
package com.ralnoro.engine.render;

public class TextureOptions {
	final int minFilter, magFilter, blend;

	public TextureOptions(int minFilter, int magFilter, int blend) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.blend = blend;
	}
}
