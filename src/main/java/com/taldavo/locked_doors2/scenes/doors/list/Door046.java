/*
 * Builds level 46: two tilted planks, two cupboards and a chainsaw on a baroque floor whose next
 * level is Door047. The jerrycan sits inside the right cupboard's inner group and becomes
 * reachable once either door of that cupboard is clicked, which fades both doors open. The
 * jerrycan and chainsaw are wired as parts of each other, with chainsawWithGas as their result. A
 * plank click starts the saw animation on chainsawView only while chainsawWithGas is the active
 * inventory entity. The animation's "destroyed" event drops the chosen plank, its "complete" event
 * re-enables the planks, and the floor's doors open once both planks are hidden.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door046 extends GameScene implements IGameScene {

    private FloorBaroque floor;
    private ExtendedImage plank01;
    private ExtendedImage plank02;
    private ExtendedImage chainsawView;
    private Entity chainsaw;
    private Entity chainsawWithGas;
    private Entity jerrycan;
    /**
     * Set by a plank click just before the saw animation starts, and read by the "destroyed"
     * handler to know which plank to drop. It stays null until the first qualifying click, so a
     * "destroyed" event before then drops nothing.
     */
    private ExtendedImage selectedPlank;

    @Override
    public void create() {
        // The same level index goes to the inventory and to the floor, so both refer to level 46.
        getInventory().setLevelIndex(46);

        floor = new FloorBaroque();
        floor.setNextLevel(Door047.class);
        addActor(floor);
        floor.setLevelIndex(46);

        plank01 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("plank"));
        plank01.setPosition(112, 225);
        plank01.setRotation(6);
        // Scene2D applies rotation around the origin at draw time, so centring the origin after
        // setRotation still tilts the plank about its middle.
        plank01.setOrigin(plank01.getWidth() / 2, plank01.getHeight() / 2);
        plank01.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The handler reads plank02 and chainsawView when it runs, not when it is built,
                // so their later assignment in create is in place before any click. Both planks
                // are disabled together, so no second cut can start until the "complete" event
                // re-enables them.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(chainsawWithGas)) {
                    AudioManager.getInstance().playSound("saw");
                    selectedPlank = plank01;
                    plank01.setTouchable(Touchable.disabled);
                    plank02.setTouchable(Touchable.disabled);
                    chainsawView.play("saw", false);
                }
            }
        });
        floor.addActor(plank01);

        plank02 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("plank"));
        plank02.setPosition(112, 315);
        plank02.setRotation(-18);
        plank02.setOrigin(plank02.getWidth() / 2, plank02.getHeight() / 2);
        plank02.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same as plank01's handler; only the plank stored in selectedPlank differs.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(chainsawWithGas)) {
                    AudioManager.getInstance().playSound("saw");
                    selectedPlank = plank02;
                    plank01.setTouchable(Touchable.disabled);
                    plank02.setTouchable(Touchable.disabled);
                    chainsawView.play("saw", false);
                }
            }
        });
        floor.addActor(plank02);

        // The two cupboards are built the same way. Only the right one receives an actor in its
        // inside group, so the left one opens onto an empty interior.
        final Cupboard cupboardLeft = new Cupboard();
        cupboardLeft.setPosition(5, 30);
        floor.addActor(cupboardLeft);

        final Cupboard cupboardRight = new Cupboard();
        cupboardRight.setPosition(362, 30);
        floor.addActor(cupboardRight);

        jerrycan = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("jerrycan"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The jerrycan's coordinates are relative to the inside group, which sits at 0,0
                // in the cupboard. Adding the cupboard's offset turns them into floor coordinates
                // before pushToInventory, e.g. 27,163 plus 362,30 gives 389,193.
                jerrycan.setPosition(jerrycan.getX() + cupboardRight.getX(), jerrycan.getY() + cupboardRight.getY());
                jerrycan.pushToInventory();
            }
        });
        jerrycan.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("jerrycanInventory"));
        jerrycan.setPosition(27, 163);
        jerrycan.setName("jerrycan");
        // The inside group is drawn above the cupboard background and below the closed doors. The
        // jerrycan stays covered, and the doors take clicks over it until the door listener
        // disables them.
        cupboardRight.getInside().addActor(jerrycan);

        chainsaw = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("chainsaw"));
        chainsaw.setPosition(103, 23);
        chainsaw.setName("chainsaw");
        floor.addActor(chainsaw);

        // Uses the same region and spot as chainsaw but starts hidden; it is the entity that both
        // plank handlers compare the active cell against.
        chainsawWithGas = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("chainsaw"));
        chainsawWithGas.setPosition(103, 23);
        chainsawWithGas.setVisible(false);
        chainsawWithGas.setOrigin(0, 0);
        floor.addActor(chainsawWithGas);

        // Each of jerrycan and chainsaw names the other as its part and chainsawWithGas as the
        // shared result.
        jerrycan.setPartEntity(chainsaw);
        jerrycan.setResultEntity(chainsawWithGas);
        chainsaw.setPartEntity(jerrycan);
        chainsaw.setResultEntity(chainsawWithGas);

        chainsawView = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("chainsaw"));
        // The skeleton comes from floor046.skel with the level's atlas. The "destroyed" and
        // "complete" listeners below link its animation to the plank logic.
        chainsawView.loadSkeleton("animations/floor046.skel", ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")), "chainsaw");
        chainsawView.setSkeletonActive(true);
        chainsawView.setPosition(0, 0);
        chainsawView.setOrigin(172, 109);
        chainsawView.setName("chainsawView");
        chainsawView.addEventListener("destroyed", new Runnable(){
            @Override
            public void run() {
                // Guards the case where the event arrives before any plank has been chosen.
                if (selectedPlank != null) {
                    // The plank drops 300 px while fading over 1 s. It is hidden only once both
                    // motions finish, even if the other plank is chosen meanwhile.
                    final ExtendedImage plank = selectedPlank;
                    selectedPlank.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.moveBy(0, -300, 1, Interpolation.pow2In),
                                            Actions.fadeOut(1, Interpolation.pow2In)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            plank.setVisible(false);
                                            // Each plank runs this check after hiding itself, so
                                            // whichever drop finishes second opens the doors,
                                            // while the first still sees the other plank visible.
                                            if (!plank01.isVisible() && !plank02.isVisible()) {
                                                floor.openDoors();
                                            }
                                        }
                                    })
                            )
                    );
                }
            }
        });
        chainsawView.addEventListener("complete", new Runnable(){
            @Override
            public void run() {
                // The planks are re-enabled here rather than in "destroyed", so they stay locked
                // until the whole saw animation ends.
                plank01.setTouchable(Touchable.enabled);
                plank02.setTouchable(Touchable.enabled);
            }
        });
        floor.addActor(chainsawView);

        // Four help images, each followed by its translated text, shown in insertion order.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor046.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor046.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor046.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor046.help03"));
    }

    /**
     * A cupboard whose closed doors cover an inner group. Children are added in draw order:
     * background, inside group, closed doors, then opened doors.
     */
    private class Cupboard extends Group {

        private ExtendedImage bg;
        private ExtendedImage doorClosedLeft;
        private ExtendedImage doorClosedRight;
        private ExtendedImage doorOpenedLeft;
        private ExtendedImage doorOpenedRight;
        private Group inside;

        /**
         * Shared by both closed doors, so clicking either one opens both. Each closed door is
         * disabled before its 0.5 s fade so a repeat click can't restart it, and is hidden when
         * the fade ends. The opened doors fade in from alpha 0 over the same 0.5 s.
         */
        private ClickListener doorClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("woodenDoorOpen");
                doorClosedLeft.setTouchable(Touchable.disabled);
                doorClosedLeft.addAction(Actions.sequence(
                        Actions.fadeOut(0.5F, Interpolation.pow2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                doorClosedLeft.setVisible(false);
                            }
                        })
                ));
                doorClosedRight.setTouchable(Touchable.disabled);
                doorClosedRight.addAction(Actions.sequence(
                        Actions.fadeOut(0.5F, Interpolation.pow2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                doorClosedRight.setVisible(false);
                            }
                        })
                ));
                doorOpenedLeft.addAction(Actions.fadeIn(0.5F));
                doorOpenedRight.addAction(Actions.fadeIn(0.5F));
            }
        };

        private Cupboard() {
            bg = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("cupboard"));
            bg.setPosition(0, 0);
            addActor(bg);

            inside = new Group();
            addActor(inside);

            doorClosedLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("cupboardDoorClosed"));
            doorClosedLeft.setPosition(5, 158);
            doorClosedLeft.addListener(doorClickListener);
            addActor(doorClosedLeft);

            doorClosedRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("cupboardDoorClosed"));
            // With the origin on its right edge and an x scale of -1, the same region at the same
            // position is drawn mirrored just to the right of the left door. For a region w wide,
            // it spans 5+w to 5+2w.
            doorClosedRight.setOrigin(doorClosedRight.getWidth(), 0);
            doorClosedRight.setPosition(5, 158);
            doorClosedRight.setScale(-1, 1);
            doorClosedRight.addListener(doorClickListener);
            addActor(doorClosedRight);

            doorOpenedLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("cupboardDoorOpened"));
            // The opened doors start fully transparent and untouchable, so they neither show nor
            // take clicks until the listener fades them in. The left one is mirrored the same way
            // as the right closed door.
            doorOpenedLeft.setOrigin(doorOpenedLeft.getWidth(), 0);
            doorOpenedLeft.setScale(-1, 1);
            doorOpenedLeft.setPosition(-77, 157);
            doorOpenedLeft.setTouchable(Touchable.disabled);
            doorOpenedLeft.setColor(1, 1, 1, 0);
            addActor(doorOpenedLeft);

            doorOpenedRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor046_.atlas")).findRegion("cupboardDoorOpened"));
            doorOpenedRight.setPosition(102, 157);
            doorOpenedRight.setTouchable(Touchable.disabled);
            doorOpenedRight.setColor(1, 1, 1, 0);
            addActor(doorOpenedRight);
        }

        /**
         * Actors added here use the inside group's coordinates, not the floor's, which is why the
         * jerrycan handler converts its position.
         */
        public Group getInside() {
            return inside;
        }
    }

    /**
     * Returns the floor built in create; the field is still null before create runs.
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }
}
