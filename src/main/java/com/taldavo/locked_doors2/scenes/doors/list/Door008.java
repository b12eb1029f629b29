/*
 * Builds level 8 on a classic floor, where the exit button works only after the camera is cut off.
 * isCameraOnline is the state the two tap handlers share. While it is true, pressing buttonOff
 * plays an error and blinks the camera light, and the cut area accepts the cutters when they are
 * the active inventory entity. Using the cutters animates them onto the box, clears the flag and
 * fades in the cut mark; after that a button press fades in buttonOn and opens the doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/* COMPONENTS:
 * - classic floor
 * - button
 * - camera, light
 * - cutters
 * - box, cut
 * - help
 */
public class Door008 extends GameScene implements IGameScene {

    private FloorClassic floor;
    private Image buttonOff;
    private Image buttonOn;
    private Image camera;
    private Image box;
    private Image cut;
    private Image light;
    private Image exitLabel;
    /**
     * Starts true; only the cut handler sets it to false, and nothing sets it back.
     */
    private boolean isCameraOnline = true;

    private Entity cutters;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {

        getInventory().setLevelIndex(8);
        floor = new FloorClassic(true);
        floor.setNextLevel(Door009.class);
        addActor(floor);

        floor.setLevelIndex(8);

        buttonOff = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor001_.atlas").findRegion("buttonOff"));
        buttonOff.setPosition(80, 300);
        buttonOff.setName("buttonOff");
        buttonOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isCameraOnline) {
                    AudioManager.getInstance().playSound("error");
                    // pressed
                    buttonOff.setTouchable(Touchable.disabled);
                    light.addAction(sequence(
                            fadeIn(0.3f),
                            fadeOut(0.4f),
                            fadeIn(0.3f),
                            fadeOut(0.4f),
                            fadeIn(0.3f),
                            fadeOut(0.4f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    buttonOff.setTouchable(Touchable.enabled);
                                }
                            })
                    ));
                } else {
                    // pressed
                    buttonOff.setTouchable(Touchable.disabled);
                    buttonOn.setVisible(true);
                    buttonOn.addAction(fadeIn(0.5f));

                    floor.openDoors();
                }
            }
        });
        // buttonOn is added after this at the same position, so once faded in it covers this
        // image.
        floor.addActor(buttonOff);

        buttonOn = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor001_.atlas").findRegion("buttonOn"));
        buttonOn.setPosition(80, 300);
        buttonOn.setVisible(false);
        // Alpha 0 so the fadeIn in the button handler starts from fully transparent.
        buttonOn.setColor(1, 1, 1, 0);
        floor.addActor(buttonOn);

        camera = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("camera"));
        camera.setPosition(362, 418);
        floor.addActor(camera);

        box = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("box"));
        box.setPosition(795, 272);
        floor.addActor(box);

        light = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("light"));
        light.setPosition(350, 411);
        // Untouchable so taps on the light pass through to what is below it.
        light.setTouchable(Touchable.disabled);
        light.setColor(1, 1, 1, 0);
        floor.addActor(light);

        cutters = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("cutters"));
        cutters.setName("cutters");
        cutters.setPosition(550, 30);
        floor.addActor(cutters);

        cut = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("cut"));
        cut.setPosition(832, 338);
        // Alpha 0 but still visible and touchable, so it works as an unseen tap area over the box
        // until it fades in.
        cut.setColor(1, 1, 1, 0);
        cut.setName("cut");
        cut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isCameraOnline) {
                    // Only an active inventory cell holding these cutters triggers the cut; any
                    // other item, or no active cell, does nothing.
                    if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(cutters)) {
                        AudioManager.getInstance().playSound("windInventory");

                        // Put back on the floor before leaving the inventory, then placed below
                        // the bottom edge (x centred on 720, y -200) so it flies up into view.
                        floor.addActor(cutters);
                        cutters.setPosition(720 - cutters.getWidth() / 2, -200);
                        cutters.removeFromInventory();
                        // Moves to (822, 320) while rotating to 45 degrees over 1.5 s, then plays
                        // the sound and fades out over 0.5 s.
                        cutters.addAction(sequence(
                                parallel(
                                        Actions.moveTo(822, 320, 1.5f, Interpolation.pow2Out),
                                        rotateTo(45, 1.5f, Interpolation.pow2Out)
                                ),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playSound("electricity");
                                    }
                                }),
                                fadeOut(0.5f)
                        ));

                        // Set at once rather than after the animation, so the button works even
                        // while the cutters are still moving; it also stops this area from taking
                        // the cutters a second time.
                        isCameraOnline = false;
                        // The 1.6 s delay starts the mark's fade just after the cutters arrive at
                        // 1.5 s.
                        cut.addAction(sequence(
                                delay(1.6f),
                                fadeIn(0.5f)
                        ));
                    }
                }
            }
        });
        floor.addActor(cut);

        exitLabel = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("exitLabel"));
        exitLabel.setPosition(374, 316);
        // Untouchable so taps on the label pass through to the floor beneath it.
        exitLabel.setTouchable(Touchable.disabled);
        floor.addActor(exitLabel);

        // add help
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor008.help00"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor008.help01"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor008.help02"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor008.help03"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor008_.atlas").findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor008.help04"));
    }
}
