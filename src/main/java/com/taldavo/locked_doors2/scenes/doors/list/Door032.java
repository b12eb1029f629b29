/*
 * Builds level 32, where two planks bar the door, each held by a lock. One listener serves both
 * locks and reaches the plank through the lock's user object. The plank's user object holds its
 * State. With the key selected, a click on a lock plays the key animation on keyView and moves the
 * plank from LOCKED through BUSY to UNLOCKED. The next click slides the plank 60 units outward and
 * marks it MOVED. When a slide finishes and both planks are MOVED, the doors open. Three pieces of
 * furniture share a drag listener that moves them only sideways, between limits stored in each
 * piece's user object.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.math.Interpolation.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door032 extends GameScene implements IGameScene {

    private FloorBaroque floor;
    private ExtendedImage barLeft;
    private ExtendedImage barRight;
    private ExtendedImage lockLeft;
    private ExtendedImage lockRight;
    private ExtendedImage keyView;
    private ExtendedImage chairLeft;
    private ExtendedImage chairRight;
    private ExtendedImage sofa;
    /**
     * Only the key entity is checked at the locks. It is never taken out of the inventory, so the
     * same key opens both locks.
     */
    private Entity key;

    @Override
    public void create() {
        // The inventory and the floor both get level index 32.
        getInventory().setLevelIndex(32);

        //FLOOR
        floor = new FloorBaroque();
        floor.setNextLevel(Door033.class);
        addActor(floor);
        floor.setLevelIndex(32);

        //BARS AND LOCKS
        barLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("plank"));
        barLeft.setPosition(105, 364);
        // A plank's user object holds its State, and the lock listener reads and changes it.
        barLeft.setUserObject(State.LOCKED);
        floor.addActor(barLeft);

        lockLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("lock"));
        lockLeft.setPosition(112, 353);
        // A lock's user object is the plank it holds, so the shared listener can find that plank.
        lockLeft.setUserObject(barLeft);
        lockLeft.addListener(lockClickListener);
        floor.addActor(lockLeft);

        barRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("plank"));
        barRight.setPosition(275, 364);
        barRight.setUserObject(State.LOCKED);
        floor.addActor(barRight);

        lockRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("lock"));
        lockRight.setPosition(339, 353);
        // Scaling X by -1 around the lock's centre mirrors the picture for the right side.
        lockRight.setOriginX(lockRight.getWidth() / 2f);
        lockRight.setScale(-1, 1);
        lockRight.setUserObject(barRight);
        lockRight.addListener(lockClickListener);
        floor.addActor(lockRight);

        //KEY
        key = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("key"));
        key.setPosition(340, 155);
        floor.addActor(key);

        //FURNITURE
        chairLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("chairLeft"));
        chairLeft.setPosition(40, 0);
        chairLeft.addListener(horisontalDragListener);
        // The Vector2 holds the drag limits (min X, max X), not a point; this chair can slide
        // between X -50 and X 110.
        chairLeft.setUserObject(new Vector2(-50, 110));
        floor.addActor(chairLeft);

        chairRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("chairRight"));
        chairRight.setPosition(270, 50);
        chairRight.addListener(horisontalDragListener);
        chairRight.setUserObject(new Vector2(180, 450));
        floor.addActor(chairRight);

        sofa = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("sofa"));
        sofa.setPosition(40, -40);
        sofa.addListener(horisontalDragListener);
        sofa.setUserObject(new Vector2(-300, 360));
        floor.addActor(sofa);

        keyView = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("key"));
        // Kept below the visible area at (240, -100) between key animations.
        keyView.setPosition(240, -100);
        floor.addActor(keyView);

        //HELP
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor032.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor032.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor032.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor032_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor032.help03"));
    }

    @Override
    public IFloor getFloor() {
        return floor;
    }

    private ClickListener lockClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The target is the clicked lock, and its user object is that lock's plank.
            final ExtendedImage bar = (ExtendedImage) event.getTarget().getUserObject();
            switch ((State) ((ExtendedImage) event.getTarget().getUserObject()).getUserObject()) {
                case LOCKED:
                    if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(key)) {
                        // BUSY sends further clicks on this lock to the default branch until the
                        // animation ends.
                        bar.setUserObject(State.BUSY);
                        setTouchable(Touchable.disabled);
                        AudioManager.getInstance().playSound("windInventory");
                        // The key moves to the lock at an offset of (+7, +20) in 2 s. The lock
                        // sound plays next, then a 0.5 s shrink and fade, then the reset below,
                        // 2.5 s in all.
                        keyView.addAction(sequence(parallel(moveTo(event.getTarget().getX() + 7, event.getTarget().getY() + 20, 2, pow2), rotateTo(-20, 2, pow2)),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playSound("lockOpen");
                                    }
                                }), parallel(scaleTo(0.8f, 0.8f, 0.5f, pow2), fadeOut(0.5f, pow2)), run(new Runnable() {
                            @Override
                            public void run() {
                                // keyView goes back to its start position, colour, scale and
                                // rotation, so the animation can run again for the other lock.
                                keyView.setPosition(240, -100);
                                keyView.setColor(1, 1, 1, 1);
                                keyView.setScale(1);
                                keyView.setRotation(0);
                                bar.setUserObject(State.UNLOCKED);
                                setTouchable(Touchable.enabled);
                            }
                        })));
                    }
                    break;
                case UNLOCKED:
                    // The left plank slides 60 to the left and the right plank 60 to the right.
                    float dX = 60;
                    if (bar.equals(barLeft)) dX = -60;
                    AudioManager.getInstance().playSound("moveMetalHatch");
                    bar.addAction(sequence(Actions.moveBy(dX, 0, 0.5f, pow2), run(new Runnable() {
                        @Override
                        public void run() {
                            // This runs after the 0.5 s slide. The doors open only if both planks
                            // are MOVED when it runs.
                            if (((State) barLeft.getUserObject()).equals(State.MOVED) && ((State) barRight.getUserObject()).equals(State.MOVED)) {
                                floor.openDoors();
                            }
                        }
                    })));
                    // The plank is marked MOVED as soon as the slide starts. This makes further
                    // clicks fall to the default branch, and it is already true when the other
                    // plank's slide ends.
                    bar.setUserObject(State.MOVED);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Plank states go in this order: LOCKED, BUSY (key animation running), UNLOCKED, MOVED.
     */
    private enum State {
        LOCKED, BUSY, UNLOCKED, MOVED
    }

    /**
     * Shared by the chairs and the sofa; each drag changes only X and keeps it within the target's
     * limits.
     */
    private DragListener horisontalDragListener = new DragListener() {

        // The grab point in the actor's own coordinates, stored when the drag starts.
        private Vector2 touchPosition = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            touchPosition.set(x, y);
            super.dragStart(event, x, y, pointer);
            AudioManager.getInstance().playSound("dragTable");
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // x is in actor coordinates, so x minus the grab point is how far the pointer moved.
            // For example, grabbing at 30 with the pointer now at 45 moves the actor 15 to the
            // right.
            event.getTarget().setX(event.getTarget().getX() + x - touchPosition.x);
            // The new X is clamped to the limits. For the sofa, an X of -320 becomes -300 and an X
            // of 400 becomes 360.
            if (event.getTarget().getX() < ((Vector2) event.getTarget().getUserObject()).x) {
                event.getTarget().setX(((Vector2) event.getTarget().getUserObject()).x);
            } else if (event.getTarget().getX() > ((Vector2) event.getTarget().getUserObject()).y) {
                event.getTarget().setX(((Vector2) event.getTarget().getUserObject()).y);
            }
            super.drag(event, x, y, pointer);
        }
    };

}
