/*
 * Builds a dark level where only a movable light spot reveals the scene. Dragging the lamp moves
 * the spot, and the battery and the panel accept clicks only while the spot's centre is within 100
 * units of them. Using the battery on the panel fades in the success sign and sets isReady, which
 * arms the power switch. The switch then fades out the lamp and the light, hides them and opens
 * the doors. The frame buffer made in create() is used by flashLight's draw override every frame
 * and released in hide().
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door042 extends GameScene implements IGameScene {

    private FloorSpace floor;

    private Entity battery;

    private ExtendedImage panel;

    private ExtendedImage success;

    private ExtendedImage switcherOff;
    private ExtendedImage switcherOn;

    private ExtendedImage flashLight;
    private ExtendedImage lamp;

    private ExtendedImage black;

    /**
     * Off-screen 480 by 800 RGBA target into which the light overlay is composed each frame before
     * it is drawn to the screen.
     */
    private FrameBuffer fb;

    /**
     * Set only when the battery is used on the panel; until then the off switch does nothing.
     */
    private boolean isReady;

    @Override
    public void create() {
        fb = new FrameBuffer(Pixmap.Format.RGBA8888, 480, 800, false);

        isReady = false;
        getInventory().setLevelIndex(42);

        floor = new FloorSpace();
        floor.setNextLevel(Door043.class);
        addActor(floor);
        floor.setLevelIndex(42);

        battery = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("battery"));
        battery.setPosition(354, 99);
        // Starts untouchable; the lamp drag handler enables it only while the light spot is close.
        battery.setTouchable(Touchable.disabled);
        battery.setName("battery");
        floor.addActor(battery);

        panel = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("panel"));
        panel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The panel is clickable only while the spot is near it, and even then it reacts
                // only when the selected inventory cell holds the battery.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(battery)) {
                    AudioManager.getInstance().playSound("windInventory");
                    battery.removeFromInventory();
                    success.addAction(fadeIn(0.5f));
                    isReady = true;

                    AudioManager.getInstance().playSound("success");

                }

            }
        });
        panel.setPosition(49, 267);
        panel.setName("panel");
        panel.setTouchable(Touchable.disabled);
        floor.addActor(panel);

        success = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("success"));
        success.setPosition(71, 330);
        success.setTouchable(Touchable.disabled);
        success.setColor(1, 1, 1, 0);
        success.setName("success");
        floor.addActor(success);

        switcherOff = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("switcherOff"));
        switcherOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (isReady) {
                    AudioManager.getInstance().playSound("tap");
                    AudioManager.getInstance().playSound("power");
                    // Disabled at once so that a second click during the 0.5 s fade cannot start
                    // the sequence again.
                    switcherOff.setTouchable(Touchable.disabled);
                    // The switch fades out, then the lamp and the light fade together. After the
                    // light's fade both are hidden, which stops flashLight.draw from running, and
                    // the doors open. switcherOn fades in alongside the first step.
                    switcherOff.addAction(sequence(fadeOut(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            lamp.addAction(fadeOut(0.5f));
                            flashLight.addAction(sequence(fadeOut(0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    lamp.setVisible(false);
                                    flashLight.setVisible(false);
                                    floor.openDoors();
                                }
                            })));

                        }
                    })));
                    switcherOn.addAction(fadeIn(0.5f));
                }

            }
        });
        switcherOff.setPosition(358, 288);
        switcherOff.setName("switcherOff");
        floor.addActor(switcherOff);

        switcherOn = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("switcherOn"));
        switcherOn.setPosition(358, 288);
        switcherOn.setTouchable(Touchable.disabled);
        switcherOn.setColor(1, 1, 1, 0);
        switcherOn.setName("switcherOn");
        floor.addActor(switcherOn);

        // Added to no group: it is drawn only from flashLight.draw into the frame buffer, and it
        // is sized to match that buffer.
        black = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("black"));
        black.setSize(480, 800);

        flashLight = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("light")) {

            Color color;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The actor's colour is saved and forced to white so the light image is written at
                // full alpha whatever fade the actor carries. The saved alpha is applied to the
                // finished overlay instead, and the colour is restored at the end.
                color = flashLight.getColor().cpy();
                flashLight.setColor(Color.WHITE);
                // Pending draws must be sent before the frame buffer is bound, or they would land
                // in the buffer instead of on screen.
                batch.flush();

                fb.begin();

                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();

                batch.enableBlending();
                // The buffer is cleared and only its alpha channel is left writable. Blending ONE,
                // ZERO makes the light image's alpha replace the buffer's alpha.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Gdx.gl.glColorMask(false, false, false, true);
                batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);

                super.draw(batch, parentAlpha);

                // The flush sends the light under that mask before the mask and blend change.
                // Black is then blended with DST_ALPHA, so each pixel is weighted by the light's
                // alpha there.
                batch.flush();
                Gdx.gl.glColorMask(true, true, true, true);
                batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
                black.draw(batch, parentAlpha);

                // The batch's own blend is restored and flushed before fb.end(), so nothing more
                // reaches the buffer.
                batch.setBlendFunction(src, dst);
                batch.flush();
                fb.end();

                // The finished buffer is drawn from the origin with the actor's own alpha, so
                // fading flashLight fades the whole overlay.
                batch.setColor(1, 1, 1, color.a);
                batch.draw(fb.getColorBufferTexture(), 0, 0);

                flashLight.setColor(color);
            }

        };
        flashLight.setTouchable(Touchable.disabled);
        floor.addActor(flashLight);

        lamp = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("lighten"));
        lamp.setPosition(200, 200);
        lamp.addListener(new DragListener() {

            private float startX;
            private float startY;

            private Vector2 lightPosition = new Vector2();

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                startX = x;
                startY = y;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x and y are local to the lamp, and the lamp moves with the finger, so the
                // difference from the drag-start point is the step to apply.
                lamp.setPosition(lamp.getX() + x - startX, lamp.getY() + y - startY);
                // The light's y mirrors the lamp's: it is 600 minus the lamp's y minus half the
                // light's height. A lamp at y 200 gives 400 - h/2.
                flashLight.setPosition(lamp.getX(), 600 - lamp.getY() - flashLight.getHeight() / 2);

                // Substituting the line above, the spot centre's y works out to the lamp's y plus
                // the light's height minus 250. Its x is the light's horizontal centre.
                lightPosition.set(flashLight.getX() + flashLight.getWidth() / 2, 350 - flashLight.getY() + flashLight.getHeight() / 2);

                // Within 100 units the object becomes clickable, otherwise it is disabled again,
                // so it must be clicked while the spot stays close.
                if(lightPosition.dst(battery.getX() + battery.getWidth() / 2, battery.getY() + battery.getHeight() / 2) < 100) {
                    battery.setTouchable(Touchable.enabled);
                } else {
                    battery.setTouchable(Touchable.disabled);
                }

                if(lightPosition.dst(panel.getX() + panel.getWidth() / 2, panel.getY() + panel.getHeight() / 2) < 100) {
                    panel.setTouchable(Touchable.enabled);
                } else {
                    panel.setTouchable(Touchable.disabled);
                }

            }
        });
        // Added to the scene after the floor, so the lamp draws above the dark overlay and can
        // still be dragged.
        addActor(lamp);

        // Uses the same formula as the drag handler, so the light lines up with the lamp before
        // the first drag.
        flashLight.setPosition(lamp.getX(), 600 - lamp.getY() - flashLight.getHeight() / 2);

        // Three help pages, each an image followed by its text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor042.help00"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor042.help01"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor042_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor042.help02"));
    }

    @Override
    public void hide() {
        // The scene is cleared and never shown again, so the frame buffer is released here.
        fb.dispose();
        super.hide();
    }

    @Override
    public IFloor getFloor() {
        return floor;
    }

}
