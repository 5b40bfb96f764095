/*
 * Static registry mapping integer ids to Textures, keyed by their decimal string; after clear,
 * lookups return null until textures are put again.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.render.Texture;

import java.util.Hashtable;

public class TexturePool {
	private static Hashtable textures=new Hashtable();
	public static Texture getTexture(int id){
		return (Texture) textures.get(""+id);
	}
	public static void putTexture(int id,Texture tex){
		textures.put(""+id, tex);
	}
	public static void clear(){
		textures=new Hashtable();
	}
}
