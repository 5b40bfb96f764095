// Stand-in for the maker's engine: keeps the atlases that are loaded; there is no video memory.
package com.ralnoro.engine.render;

import java.util.ArrayList;

public class TextureManager {
	static final ArrayList<TextureAtlas> atlases = new ArrayList<TextureAtlas>();

	public static void load(TextureAtlas atlas) {
		atlases.add(atlas);
	}
}
