/*
 * Builds a level where a lock on a chain keeps the doors shut, all drawn from one texture atlas
 * and placed on the floor's present and past layers. Using the welding tool on the cold lock plays
 * a flame flicker and swaps in a hot lock image. Striking that hot lock with the hammer drops the
 * lock and chain and then opens the doors. Hammering the cold lock only shakes it and keeps the
 * hammer. Both click listeners read the hammer, welding tool, fire and hammer-animation fields,
 * which create assigns after registering the listeners but before any click can occur.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Level 25 scene: create builds every actor, and getFloor exposes the floor built there.
 */
public class Door025 extends GameScene implements IGameScene {
    private FloorIndustrial floor;
    /**
     * The chain stays in place until the hot lock is hammered, and its drop triggers the door
     * opening.
     */
    private ExtendedImage chain;
    private ExtendedImage lock;
    /**
     * The heated lock, which stays hidden and untouchable until the welding tool has been used on
     * the cold lock.
     */
    private ExtendedImage lockHot;
    private Entity hammer;
    /**
     * An actor used only for the hammer swing, kept separate from the hammer entity the player
     * picks up.
     */
    private ExtendedImage hammerAnimation;
    private Entity weldingTool;
    private ExtendedImage fire;

    @Override
    public void create() {
        // The same level index, 25, is given to both the inventory and the floor.
        getInventory().setLevelIndex(25);
        floor = new FloorIndustrial(true);
        floor.setNextLevel(Door026.class);
        addActor(floor);
        floor.setLevelIndex(25);

        chain = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("chain"));
        chain.setPosition(117, 207);
        floor.getPresent().addActor(chain);

        // lockHot is added before lock, so the two overlap and are swapped by fading one out and
        // the other in rather than by removing either.
        lockHot = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("lockHot"));
        lockHot.setPosition(188, 181);
        lockHot.setTouchable(Touchable.disabled);
        // Alpha 0 hides it until the welding sequence fades it in.
        lockHot.setColor(1, 1, 1, 0);
        lockHot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The active cell is checked for null before getEntity is called, because the
                // click may come with no item selected.
                if (getInventory().getActiveCell() != null && (getInventory().getActiveCell().getEntity().equals(hammer))) {

                    AudioManager.getInstance().playSound("windInventory");
                    // Only this branch uses up the hammer, since hitting the hot lock finishes the
                    // puzzle.
                    hammer.removeFromInventory();
                    // hammer animation
                    hammerAnimation.addAction(sequence(parallel(moveTo(271, 162, 1, Interpolation.pow2Out), rotateTo(-40, 1, Interpolation.pow2Out)), rotateTo(70, 0.5f, Interpolation.pow2), delay(0.2f), rotateTo(30, 0.5f), parallel(moveTo(200, -200, 1, Interpolation.pow2Out), rotateTo(0, 1, Interpolation.pow2Out))));
                    // The 1.35 s delay (0.95 + 0.4) lands the hammer sound and the lock's fall
                    // during the swing's wind-up. That wind-up is the 0.5 s rotation to 70°, which
                    // runs from 1.0 s to 1.5 s of the hammer sequence.
                    lockHot.addAction(sequence(delay(0.95f + 0.4f), run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("hammerLock");
                        }
                    }), parallel(Actions.moveBy(0, -150, 0.5f, Interpolation.pow2In), fadeOut(1, Interpolation.pow2))));
                    // The chain starts falling at 1.55 s, 0.2 s after the lock. The parallel ends
                    // when the 1 s fade ends, so openDoors runs at about 2.55 s.
                    chain.addAction(sequence(delay(0.95f + 0.6f), parallel(Actions.moveBy(0, -150, 0.5f, Interpolation.pow2In), fadeOut(1, Interpolation.pow2)), run(new Runnable() {
                        @Override
                        public void run() {
                            floor.openDoors();
                        }
                    })));
                }

            }
        });
        floor.getPresent().addActor(lockHot);

        lock = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("lock"));
        lock.setPosition(209, 186);
        // The pivot point for the rotation wobble below.
        lock.setOrigin(31, 70);
        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hammering the cold lock gives feedback only: the hammer is not removed and the
                // lock is not changed.
                if (getInventory().getActiveCell() != null && (getInventory().getActiveCell().getEntity().equals(hammer))) {
                    AudioManager.getInstance().playSound("windInventory");

                    // hammer animation
                    hammerAnimation.addAction(sequence(parallel(moveTo(271, 162, 1, Interpolation.pow2Out), rotateTo(-40, 1, Interpolation.pow2Out)), rotateTo(70, 0.5f, Interpolation.pow2), delay(0.2f), rotateTo(30, 0.5f), parallel(moveTo(200, -200, 1, Interpolation.pow2Out), rotateTo(0, 1, Interpolation.pow2Out))));
                    // After 1.25 s the sound plays, then five 0.2 s rotations (-10°, 20°, -10°,
                    // 20°, back to 0°) shake the lock for 1 s.
                    lock.addAction(sequence(delay(0.9f + 0.35f), run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("hammerLock");
                        }
                    }), sequence(rotateTo(-10, 0.2f), rotateTo(20, 0.2f), rotateTo(-10, 0.2f), rotateTo(20, 0.2f), rotateTo(0, 0.2f))));
                } else if (getInventory().getActiveCell() != null && (getInventory().getActiveCell().getEntity().equals(weldingTool))) {
                    AudioManager.getInstance().playSound("windInventory");

                    // The tool is re-parented from wherever it was to the floor itself, so it can
                    // be animated in the scene.
                    floor.addActor(weldingTool);
                    weldingTool.setTouchable(Touchable.enabled);
                    weldingTool.removeFromInventory();
                    // It starts below the visible area at y = -160, tilted -30°, and slides up to
                    // (62, 110).
                    weldingTool.setPosition(240, -160);
                    weldingTool.setRotation(-30);
                    // Slides in over 1 s, holds for 2.3 s while welding, then leaves over 1 s, 4.3
                    // s in all.
                    weldingTool.addAction(sequence(parallel(moveTo(62, 110, 1, Interpolation.pow2Out), rotateTo(0, 1, Interpolation.pow2Out)), delay(2.3f), parallel(moveTo(100, -160, 1, Interpolation.pow2), rotateTo(0, 1, Interpolation.pow2))));
                    // From 1.1 s the flame flickers twice: a 0.3 s elastic fade-in, a 0.5 s hold
                    // and a 0.3 s fade-out, repeated.
                    fire.addAction(sequence(delay(0.95f + 0.15f), run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("weldingTool");
                        }
                    }), fadeIn(0.3f, Interpolation.elastic), delay(0.5f), fadeOut(0.3f, Interpolation.elastic), fadeIn(0.3f, Interpolation.elastic), delay(0.5f), fadeOut(0.3f)));
                    // Disabling the cold lock at once stops a second click from replaying either
                    // branch.
                    lock.setTouchable(Touchable.disabled);
                    lock.addAction(sequence(delay(0.95f + 0.55f), fadeOut(0.5f)));
                    // Both fades start at 1.5 s and last 0.5 s, so the swap to the hot lock
                    // completes at 2.0 s.
                    lockHot.setTouchable(Touchable.enabled);
                    lockHot.addAction(sequence(delay(0.95f + 0.55f), fadeIn(0.5f)));
                }
            }
        });
        floor.getPresent().addActor(lock);

        weldingTool = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("weldingTool"));
        weldingTool.setPosition(383, 415);
        // The welding tool is placed on the past layer, while every other interactive actor is on
        // the present layer.
        floor.getPast().addActor(weldingTool);

        fire = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("fire"));
        fire.setPosition(153, 169);
        fire.setTouchable(Touchable.disabled);
        // Invisible and ignored by input until the welding sequence fades it in and out.
        fire.setColor(1, 1, 1, 0);
        floor.getPresent().addActor(fire);

        hammerAnimation = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("hammerAnimation"));
        hammerAnimation.setOrigin(79, 40);
        // It is parked at (200, -200), the same point and rotation its swing ends at, so a
        // repeated swing starts from a consistent state.
        hammerAnimation.setPosition(200, -200);
        floor.getPresent().addActor(hammerAnimation);

        hammer = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("hammer"));
        hammer.setPosition(-14, 85);
        floor.getPresent().addActor(hammer);

        // Six tutorial steps, each an atlas image followed by its translated text, keyed help00 to
        // help05.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help03"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help04"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor025_.atlas")).findRegion("help/help05"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor025.help05"));
    }

    /**
     * Returns the floor built in create, so it is null if create has not run.
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }
}
