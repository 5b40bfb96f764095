// Stand-in for the maker's engine texture: the image's pixel size, read from the asset, cut
// into a grid of tiles. Nothing is uploaded.
package com.ralnoro.engine.render;

import android.graphics.BitmapFactory;

import com.ralnoro.engine.Engine;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
	public final int width, height;
	public int columns = 1, rows = 1;

	public Texture(String assetPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = Engine.getInstance().context.getAssets().open(assetPath);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		width = options.outWidth;
		height = options.outHeight;
	}

	public void setTileCount(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public int getWidth() {
		return width;
	}
}
