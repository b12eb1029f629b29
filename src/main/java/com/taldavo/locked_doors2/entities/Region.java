/*
 * Invisible rectangular actor used as a tap area. It draws nothing except in debug builds, where
 * it outlines its bounds in yellow at its stage position, using one shape renderer shared by all
 * regions.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.taldavo.locked_doors2.Game;

public class Region extends Actor {
    //for debugging; one shape renderer is shared by all regions, so regions don't each hold one
    private static ShapeRenderer renderer;
    private com.badlogic.gdx.math.Vector2 coordinates;

    public Region(float x, float y, float width, float height){
        setPosition(x, y);
        setSize(width, height);

        if(Game.DEBUG && renderer == null)
            renderer = new ShapeRenderer();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(Game.DEBUG) {
            // The batch is ended so the shape renderer can draw, and begun again for the actors
            // drawn after this one.
            batch.end();
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(1, 1, 0, 1);

            coordinates = localToStageCoordinates(Vector2.Zero.cpy());

            renderer.rect(coordinates.x, coordinates.y, getWidth(), getHeight());
            renderer.end();
            batch.begin();
        }
    }
}
