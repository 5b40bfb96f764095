/*
 * Draws a clickable control as a sprite at a fixed y of 270, and its numeric state picks which
 * tile the sprite shows. State 1 plays a short two-frame animation and then returns the button to
 * state 0 by itself. An optional overlay sprite is created on the first showOverlay call and only
 * has its tile changed after that.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;
import com.ralnoro.engine.render.Texture;

/**
 * Just a button
 */
public class Button {
    /**
     * The tile shown for a state is tileBase + state * 3, so each state uses its own block of
     * three tiles.
     */
    int state = 0;
    int tileBase = 0;
    Sprite sprite = null;
    private Sprite overlaySprite = null;
    int x, y;

    /**
     * Creates a button at the given x position.
     */
    public Button(int x, int tileBase, Texture texture) {
        this.tileBase = tileBase;
        this.x = x;
        this.y = 270;
        sprite = new Sprite(texture);
        sprite.setXY(x, y);
    }

    /**
     * States are numbered from 0 up.
     */
    public final void setState(int state) {
        // Skipping a repeated state keeps a running state-1 animation from restarting.
        if (state == this.state) return;
        this.state = state;

        if (state != 1) {
            // For example, with tileBase 4, state 2 shows tile 10.
            sprite.setTileIndex(tileBase + (state * 3));
        }
        //animate between on and off states
        else {
            // Plays tile tileBase + 3, then tileBase, at 200 ms per frame, once.
            sprite.animateCustom(new int[]{tileBase + (state * 3), tileBase}, 200, 1, false);
            sprite.setAnimationHandler(new AnimationHandler() {
                @Override
                public void finished(Sprite sprite) {
                    // State is still 1 here, so this call goes through and shows tile tileBase.
                    setState(0);
                }
            });
        }
    }

    public final void showOverlay(int tile, Texture texture) {
        // The overlay is added to the engine once, on layer 10, offset 40 and 36 from the button.
        if (overlaySprite == null) {
            overlaySprite = new Sprite(texture);
            overlaySprite.setXY(x + 40, y + 36);
            NecroDefence.instance._engine.addSprite(overlaySprite, 10);
        }
        overlaySprite.setTileIndex(tile + 1);
    }

}
