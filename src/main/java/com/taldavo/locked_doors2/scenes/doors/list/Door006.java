/*
 * Builds the two-key chest-and-padlock puzzle for level 6. The silver key lies on the floor from
 * the start. Using it on the closed chest opens the chest and fades in a gold key that was hidden
 * until then. Using the gold key on the padlock plays a key-turn animation, drops the padlock and
 * opens the floor's doors. Each listener compares the active inventory entity with one specific
 * key field. That field is assigned later in create(), which works because the comparison only
 * happens on a click.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door006 extends GameScene implements IGameScene, IFullscreenAdsScene {
    private FloorMagic floor;
    private Image chestClosed;
    private Image chestOpened;
    private Image padlock;
    /**
     * The gold key starts both invisible and transparent. An invisible actor is skipped by scene2d
     * hit testing, so it cannot be picked up before the chest is opened.
     */
    private Entity keyGold;
    private Entity keySilver;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(6);

        floor = new FloorMagic(true);
        floor.setNextLevel(Door007.class);
        addActor(floor);
        floor.setLevelIndex(6);

        padlock = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("padlock"));
        padlock.setPosition(200, 200);
        padlock.setName("padlock");
        padlock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap with no active item, or with the wrong one, falls through and does
                // nothing.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(keyGold)) {
                    // The gold key leaves the inventory for the floor, so it can be animated from
                    // (240, -50) toward the padlock.
                    floor.addActor(keyGold);
                    AudioManager.getInstance().playSound("windInventory");
                    keyGold.setPosition(240, -50);
                    keyGold.removeFromInventory();
                    // The key travels to (229, 200) while turning to -45 degrees over 1.5 s. The
                    // unlock sound plays on arrival and the key fades over 0.5 s.
                    keyGold.addAction(sequence(
                            parallel(moveTo(229, 200, 1.5f, Interpolation.pow2Out),
                                    rotateTo(-45, 1.5f, Interpolation.pow2Out)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("lockOpen");
                                }
                            }),
                            fadeOut(0.5f)));
                    // The 1.8 s delay starts the padlock's fall just after the key arrives at 1.5
                    // s. The padlock drops 50 and fades over 0.5 s, so the doors open at about 2.3
                    // s.
                    padlock.addAction(sequence(
                            delay(1.8f),
                            parallel(Actions.moveBy(0, -50, 0.5f, Interpolation.exp5), fadeOut(0.5f, Interpolation.exp5)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    floor.openDoors();
                                }
                            })));
                }
            }
        });
        floor.addActor(padlock);

        keySilver = new Entity(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("keySilver"));
        // The silver key keeps the default touchable state and is visible from the start. It is
        // the puzzle's first item.
        keySilver.setPosition(10, 10);
        keySilver.setName("keySilver");
        floor.addActor(keySilver);

        keyGold = new Entity(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("keyGold"));
        keyGold.setPosition(340, -560);
        keyGold.setName("keyGold");
        keyGold.setColor(1, 1, 1, 0);
        keyGold.setVisible(false);
        floor.addActor(keyGold);

        chestClosed = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("chestClosed"));
        chestClosed.setName("chest");
        chestClosed.setPosition(0, -600);
        chestClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This uses the same active-item check as the padlock, but it tests for the silver
                // key.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(keySilver)) {
                    AudioManager.getInstance().playSound("windInventory");
                    floor.addActor(keySilver);
                    // The silver key starts at (240, -650). Over 1 s it moves to (210, -560) and
                    // turns to -45 degrees, then the unlock sound plays and it fades out.
                    keySilver.setPosition(240, -650);
                    keySilver.removeFromInventory();
                    keySilver.addAction(sequence(
                            parallel(moveTo(210, -560, 1f, Interpolation.pow2Out),
                                    rotateTo(-45, 1f, Interpolation.pow2Out)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("lockOpen");
                                }
                            }),
                            fadeOut(0.5f)));
                    // Closed chest, open chest and gold key all wait 1.5 s, which is when the
                    // silver key has reached the lock. The chest then cross-fades to its open
                    // image over 0.5 s, with the wooden door sound at the start.
                    chestClosed.addAction(sequence(
                            delay(1.5f),
                            fadeOut(0.5f)));
                    chestOpened.addAction(sequence(
                            delay(1.5f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("woodenDoorOpen");
                                }
                            }),
                            fadeIn(0.5f)));
                    // The key is made visible at once but stays transparent until its delayed
                    // fade-in. It becomes touchable as soon as the chest is used.
                    keyGold.setVisible(true);
                    keyGold.addAction(sequence(
                            delay(1.5f),
                            fadeIn(0.5f)));
                }
            }
        });
        floor.addActor(chestClosed);

        chestOpened = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("chestOpened"));
        // The open chest overlaps the closed chest at (0, -600) and ignores input. Taps on that
        // spot therefore still reach the closed chest.
        chestOpened.setTouchable(Touchable.disabled);
        chestOpened.setColor(1, 1, 1, 0);
        chestOpened.setPosition(0, -600);
        floor.addActor(chestOpened);

        // The five help images and texts are inserted in matching pairs, help00 to help04.
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor006.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor006.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor006.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor006.help03"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas"))).findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor006.help04"));
    }
}
