/*
 * Builds a chained puzzle on a baroque floor, with every actor set up in create() and linked
 * through the listeners' shared fields. Three taps on a wooden code plate make it swing twice and
 * then drop, which lets the closed box take clicks. Clicking the box with the hammer as the active
 * inventory item plays the hammer's hit animation. Its "open" event fades the box open and reveals
 * the key. Clicking the door region with the key animates it into the lock and then opens the
 * floor's doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door009 extends GameScene implements IGameScene {
    private FloorBaroque floor;
    private Region doorRegion;
    private Entity key;
    private Entity hammer;
    /**
     * Plate whose third tap makes the closed box clickable.
     */
    private ExtendedImage code;
    /**
     * Drawn at the same spot as boxClosed but starts fully transparent, and the two cross-fade
     * when the hammer's "open" event fires.
     */
    private ExtendedImage boxOpened;
    private ExtendedImage boxClosed;

    @Override
    public void create() {
        // The inventory and the floor both get level index 9, so the two values should be changed
        // together.
        getInventory().setLevelIndex(9);

        this.floor = new FloorBaroque();
        this.floor.setNextLevel(Door010.class);
        addActor(this.floor);
        this.floor.setLevelIndex(9);


        // Starts untouchable and is only enabled when the plate's drop animation ends, so the
        // hammer has no effect before the plate puzzle is solved.
        boxClosed = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("boxClosed"));
        boxClosed.setPosition(24, 339);
        boxClosed.setTouchable(Touchable.disabled);
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The active cell is checked for null before its entity is read, and any item
                // other than the hammer is ignored.
                if (getInventory().getActiveCell() != null) {
                    if (getInventory().getActiveCell().getEntity().equals(hammer)) {
                        AudioManager.getInstance().playSound("windInventory");
                        // Disabling the box here means the hammer can only be used on it once.
                        boxClosed.setTouchable(Touchable.disabled);

                        hammer.removeFromInventory();
                        // The hammer is put back on the floor after leaving the inventory so its
                        // skeleton animation is drawn there. "hit" plays without looping, and its
                        // "open" event (registered below) opens the box.
                        floor.addActor(hammer);
                        hammer.setOrigin(74, 52);
                        hammer.setSkeletonActive(true);
                        hammer.play("hit", false);
                    }
                }
            }
        });

        floor.addActor(boxClosed);

        boxOpened = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("boxOpened"));
        boxOpened.setPosition(24, 339);
        boxOpened.setColor(1, 1, 1, 0);
        boxOpened.setTouchable(Touchable.disabled);

        floor.addActor(boxOpened);

        // Uses a region from another floor's atlas, and stays invisible and untouchable until the
        // hammer's "open" event fades it in over the box.
        key = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor002_.atlas").findRegion("key"));
        key.setPosition(34, 349);
        key.setScale(0.85f);
        key.setTouchable(Touchable.disabled);
        key.setColor(1, 1, 1, 0);
        key.setName("key");
        floor.addActor(key);

        code = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("code"));
        code.setPosition(4, 337);
        // The top-centre origin makes the swing rotations look like the plate is hanging from its
        // top edge.
        code.setOrigin(code.getWidth() / 2, code.getHeight());
        code.addListener(new ClickListener() {
            // the first two taps only swing the plate, the third one drops it and unlocks the box
            private int tapsCount = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are blocked while an animation runs, so they cannot stack. In the swing
                // branch they are re-enabled by the final run action, while the drop branch never
                // re-enables them, so the drop happens once.
                code.setTouchable(Touchable.disabled);
                AudioManager.getInstance().playSound("tapWood");
                if (tapsCount < 2) {
                    // Swing goes to -5, 4, 2 and back to 0 degrees over 0.3 + 0.6 + 0.4 + 0.4 =
                    // 1.7 seconds, leaving the plate at rest.
                    code.addAction(Actions.sequence(
                            Actions.rotateTo(-5, 0.3f, Interpolation.pow2Out),
                            Actions.rotateTo(4, 0.6f, Interpolation.pow2Out),
                            Actions.rotateTo(2, 0.4f, Interpolation.pow2Out),
                            Actions.rotateTo(0, 0.4f, Interpolation.pow2Out),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    code.setTouchable(Touchable.enabled);
                                }
                            })
                    ));

                    // Only the swing branch increments the count, so with counts 0 and 1 the plate
                    // swings and the third tap (count 2) takes the drop branch.
                    ++tapsCount;
                }
                else {
                    // Moving the origin to the bottom edge makes the landing wobble pivot on the
                    // plate's base.
                    code.setOriginY(0);
                    // Drop and bounce: vertical moves of -190, +10, -10, +5 and -5 add up to a net
                    // -190, taking 0.4 + 4 × 0.1 = 0.8 seconds, with a wood tap sound at each of
                    // the two bounce landings.
                    code.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveBy(0, -190, 0.4f, Interpolation.pow2),
                                    Actions.rotateTo(-5, 0.4f)
                            ),
                            Actions.parallel(
                                    Actions.moveBy(0, 10, 0.1f, Interpolation.pow2),
                                    Actions.rotateTo(0, 0.1f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("tapWood");
                                }
                            }),
                            Actions.parallel(
                                    Actions.moveBy(0, -10, 0.1f, Interpolation.pow2),
                                    Actions.rotateTo(5, 0.1f)
                            ),
                            Actions.parallel(
                                    Actions.moveBy(0, 5, 0.1f, Interpolation.pow2),
                                    Actions.rotateTo(-3, 0.1f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("tapWood");
                                }
                            }),
                            Actions.parallel(
                                    Actions.moveBy(0, -5, 0.1f, Interpolation.pow2),
                                    Actions.rotateTo(0, 0.1f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The box becomes clickable only after the whole drop sequence
                                    // has finished.
                                    boxClosed.setTouchable(Touchable.enabled);
                                }
                            })
                    ));
                }
            }
        });

        floor.addActor(code);

        doorRegion = new Region(204, 247, 75, 60);
        doorRegion.setName("doorRegion");
        doorRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null) {
                    if (getInventory().getActiveCell().getEntity().equals(key)) {
                        // Disabling the region stops the key from being used twice while its
                        // animation runs.
                        doorRegion.setTouchable(Touchable.disabled);
                        AudioManager.getInstance().playSound("windInventory");

                        floor.addActor(key);

                        key.removeFromInventory();
                        // The key restarts from y = -60 with its rotation cleared. Over 1 second
                        // it moves to (220, 262) while turning to -40 degrees, plays the lock
                        // sound, then fades and shrinks to 0.8 over 0.5 seconds before the doors
                        // open.
                        key.setPosition(240, -60);
                        key.setRotation(0);
                        key.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(220, 262, 1f, Interpolation.pow2Out),
                                        Actions.rotateTo(-40, 1f, Interpolation.pow2Out)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playSound("lockOpen");
                                    }
                                }),
                                Actions.parallel(
                                        Actions.fadeOut(0.5f, Interpolation.pow2Out),
                                        Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2Out)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        floor.openDoors();
                                    }
                                })
                        ));
                    }
                }
            }
        });

        floor.addActor(doorRegion);

        hammer = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("hammer"));
        // The skeleton is loaded but stays inactive until the box click turns it on, so the hammer
        // is drawn from its atlas region until then.
        hammer.loadSkeleton("animations/floor009.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas"), "hammer");
        hammer.setSkeletonActive(false);
        hammer.setCenteredPosition(416, 235);
        hammer.setName("hammer");
        // Fired by the hammer's "hit" animation. It is the only place that reveals the key and
        // makes it touchable.
        hammer.addEventListener("open", new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().playSound("hammerHit");
                boxClosed.addAction(Actions.fadeOut(0.5f));
                boxOpened.addAction(Actions.fadeIn(0.5f));
                key.setTouchable(Touchable.enabled);
                key.addAction(Actions.fadeIn(0.5f));
            }
        });

        // The hammer is added last of the pieces, after the door region.
        floor.addActor(hammer);

        // Three image and text pairs are inserted in order, so each help image sits just before
        // its matching translated text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor009.help00"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor009.help01"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor009_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor009.help02"));
    }

    @Override
    public IFloor getFloor() {
        // Holds null until create() has run.
        return floor;
    }
}
