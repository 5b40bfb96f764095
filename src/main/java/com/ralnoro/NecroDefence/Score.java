/*
 * Shows a non-negative integer as a row of digit sprites from one texture, added to the game's
 * engine through NecroDefence.instance; setValue replaces earlier digits.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.render.Texture;

import java.util.ArrayList;

public class Score {
	private ArrayList sprites = new ArrayList();
	private Texture digitTexture;
	private int originX, originY;	
	public Score(Texture texture, int _originX, int _originY){
		digitTexture = texture;
		originX = _originX;
		originY = _originY;
	}
	
	public final void setValue(int value){		
		for(Sprite s : (ArrayList<Sprite>) sprites) NecroDefence.instance._engine.removeSprite(s);
		sprites.clear();
		if (value == 0){
			addDigitSprite(0, originX, originY);
			return;
		}
		
		ArrayList digits = new ArrayList();		
		// Digits are collected lowest first, so 305 gives 5,0,3, and the loop below draws them
		// from the end as 3,0,5. A negative value adds no sprites.
		while (value > 0){
			int i = value % 10;
			value /= 10;
			digits.add(i);
		}
		int x = originX;		
		for (int i = digits.size() - 1; i >= 0; i--){
			addDigitSprite((Integer)digits.get(i), x, originY);
			// Each step is a tenth of the texture width times the digits drawn; for width 64 the
			// offsets are 6, then 12.
			x = originX + (digitTexture.getWidth() * (digits.size() - i)/10);
		}
	}
	
	private void addDigitSprite(int digit, int x, int y){
		Sprite digitSprite = new Sprite(digitTexture);
		digitSprite.setXY(x, y);
		// Tile index is the digit plus one, so 0 uses tile 1.
		digitSprite.setTileIndex(digit + 1);
		NecroDefence.instance._engine.addSprite(digitSprite, 15);
		sprites.add(digitSprite);
	}
	
	public final void clear(){
		for(Sprite s : (ArrayList<Sprite>) sprites) NecroDefence.instance._engine.removeSprite(s);
		sprites.clear();
	}
}
