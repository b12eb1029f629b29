/*
 * Builds level 31, a monster puzzle solved in two stages. A stick and an ice ball name each other
 * as parts and combination01 as their result. Using that result on the monster freezes it: the
 * monster and its hands fade out, a frozen monster fades in, and the axe becomes clickable. Using
 * the axe on the frozen monster plays a swing on axeView, and hitMonsterRunnable runs in the
 * middle of that swing. The first hit shows a crack and sets isIceCracked. The second hit opens
 * the doors. Scene input is switched off for the whole swing and back on inside the runnable.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.math.Interpolation.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door031 extends GameScene implements IGameScene {

    /**
     * Parent of every actor in the scene; it opens the doors after the second axe hit and leads to
     * Door032.
     */
    private FloorMagic floor;
    private ExtendedImage shadow;
    private ExtendedImage monster;
    private ExtendedImage monsterFrozen;
    private ExtendedImage handUp;
    private ExtendedImage handDown;
    private ExtendedImage crack;
    /**
     * Starts false. The first axe hit sets it, so the next hit takes the shatter branch in
     * hitMonsterRunnable.
     */
    private boolean isIceCracked;
    private Entity axe;
    private Entity stick;
    private Entity iceBall;
    private Entity combination01;
    private ExtendedImage ice;

    /**
     * A picture used only to play the axe swing; it waits at (-200, -200) with rotation 20 between
     * swings.
     */
    private ExtendedImage axeView;

    @Override
    public void create() {
        // The inventory and the floor both get level index 31.
        getInventory().setLevelIndex(31);

        //FLOOR
        floor = new FloorMagic(false);
        floor.setNextLevel(Door032.class);
        addActor(floor);
        floor.setLevelIndex(31);

        //SHADOW
        shadow = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("shadow"));
        // Positions are written as differences that give coordinates inside the floor; here 118 -
        // 151 = -33 and 444 - 435 = 9.
        shadow.setPosition(118 - 151, 444 - 435);
        floor.addActor(shadow);

        //MONSTER
        monster = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("monster"));
        monster.setPosition(119 - 149, 469 - 434);
        monster.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the combined stick-and-ice item freezes the monster; a click with anything
                // else, or with nothing selected, runs the hand animation below.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(combination01)) {
                    AudioManager.getInstance().playSound("windInventory");
                    // The item leaves the inventory and becomes a floor actor. Its scale and
                    // origin are reset, and it starts from (-100, -200) before flying to the
                    // monster.
                    floor.addActor(combination01);
                    combination01.removeFromInventory();
                    combination01.setScale(1);
                    combination01.setOrigin(0, 0);
                    combination01.setPosition(-100, -200);
                    // The move plus tilt takes 1 s and the swing back takes 0.5 s, so this
                    // callback runs at 1.5 s. That is when the 1.5 s delays on the monster and
                    // hands below end. The callback makes the axe pickable.
                    combination01.addAction(sequence(parallel(moveTo(230 - 150, 494 - 434, 1, pow2Out), rotateTo(10, 1, pow2Out)), rotateTo(-10, 0.5f, pow2), run(new Runnable() {
                        @Override
                        public void run() {
                            axe.setTouchable(Touchable.enabled);
                            monsterFrozen.setTouchable(Touchable.enabled);
                            AudioManager.getInstance().playSound("spell");
                            AudioManager.getInstance().playSound("monsterEcho");
                        }
                    }), rotateTo(0, 0.4f, pow2Out), fadeOut(0.4f)));
                    monster.addAction(sequence(delay(1.5f), fadeOut(0.3f)));
                    handUp.addAction(sequence(delay(1.5f), fadeOut(0.3f)));
                    handDown.addAction(sequence(delay(1.5f), fadeOut(0.3f)));
                    monster.setTouchable(Touchable.disabled);
                    // The frozen monster takes clicks from this moment, although its fade-in only
                    // starts after 1.5 s.
                    monsterFrozen.setTouchable(Touchable.enabled);
                    monsterFrozen.addAction(sequence(delay(1.5f), fadeIn(0.3f)));
                } else {
                    AudioManager.getInstance().playSound("monster");
                    // The hands swap: handUp fades in while handDown fades out over 0.4 s, both
                    // hold for 0.3 s, then they swap back, 1.1 s in all.
                    handUp.addAction(sequence(fadeIn(0.4f), delay(0.3f), fadeOut(0.4f)));
                    handDown.addAction(sequence(fadeOut(0.4f), delay(0.3f), fadeIn(0.4f)));
                }
            }
        });
        floor.addActor(monster);

        monsterFrozen = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("monsterFrozen"));
        monsterFrozen.setPosition(124 - 150, 456 - 434);
        // Invisible (alpha 0) and unclickable until the monster is frozen.
        monsterFrozen.setColor(1, 1, 1, 0);
        monsterFrozen.setTouchable(Touchable.disabled);
        monsterFrozen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the axe does anything here; clicks with other items are ignored.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(axe)) {
                    AudioManager.getInstance().playSound("windInventory");
                    // Input to the whole scene stays off until hitMonsterRunnable turns it back
                    // on, so no second swing can start during this one.
                    setTouchable(Touchable.disabled);
                    // The swing reaches the monster in 1 s and pulls back for 0.3 s, so the hit
                    // runs at 1.3 s. Then it follows through and takes 1 s to return to (-200,
                    // -200). The last rotation, 20, matches the starting rotation, so every swing
                    // starts from the same pose.
                    axeView.addAction(sequence(parallel(rotateTo(30, 1), moveTo(530 - 480, 484 - 434, 1, pow2Out)),
                            rotateTo(-10, 0.3f, pow2Out), run(hitMonsterRunnable), rotateTo(20, 0.3f, pow2Out),
                            moveTo(-200, -200, 1, pow2Out)));
                }
            }
        });
        floor.addActor(monsterFrozen);

        isIceCracked = false;
        // Placed in plain floor coordinates and hidden until the first axe hit.
        crack = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("crack"));
        crack.setPosition(237, 139);
        crack.setTouchable(Touchable.disabled);
        crack.setColor(1, 1, 1, 0);
        floor.addActor(crack);

        axe = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("axeInHand"));
        axe.setPosition(84 - 150, 467 - 434);
        // Stays unclickable in the monster's hand until the freeze callback. Once picked up, it
        // shows the axeInventory region.
        axe.setTouchable(Touchable.disabled);
        axe.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("axeInventory"));
        floor.addActor(axe);

        handUp = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("monsterHandUp"));
        handUp.setPosition(487 - 150, 718 - 434);
        // handUp starts hidden while handDown starts visible; the click animation swaps the two.
        handUp.setColor(1, 1, 1, 0);
        floor.addActor(handUp);

        handDown = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("monsterHandDown"));
        handDown.setPosition(487 - 150, 621 - 434);
        floor.addActor(handDown);

        stick = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("stickInactive"));
        stick.setPosition(605 - 150, 494 - 434);
        floor.addActor(stick);

        iceBall = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("iceBall"));
        iceBall.setPosition(329 - 150, 445 - 434);
        floor.addActor(iceBall);

        combination01 = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("stickIce"));
        // Hidden until stick and ice ball are combined. The monster click later replaces this
        // origin with (0, 0).
        combination01.setOrigin(-7, -12);
        combination01.setVisible(false);
        floor.addActor(combination01);

        // Each part names the other as its partner and combination01 as the result.
        stick.setPartEntity(iceBall);
        stick.setResultEntity(combination01);
        iceBall.setPartEntity(stick);
        iceBall.setResultEntity(combination01);

        // Hidden; it fades in when the frozen monster shatters.
        ice = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("ice"));
        ice.setPosition(97 - 150, 412 - 434);
        ice.setTouchable(Touchable.disabled);
        ice.setColor(1, 1, 1, 0);
        floor.addActor(ice);

        axeView = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("axeInventory"));
        axeView.setRotation(20);
        axeView.setPosition(-200, -200);
        floor.addActor(axeView);

        //HELP
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor031.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor031.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor031.help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor031.help03"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor031_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor031.help04"));
    }

    @Override
    public IFloor getFloor() {
        return floor;
    }

    /**
     * Runs in the middle of each axe swing. The first call cracks the ice. The second call opens
     * the doors, fades out the frozen monster and the crack, and shows the ice. Both calls end by
     * turning scene input back on.
     */
    private Runnable hitMonsterRunnable = new Runnable() {
        @Override
        public void run() {
            AudioManager.getInstance().playSound("blood");
            if (!isIceCracked) {
                AudioManager.getInstance().playSound("monsterHit");
                isIceCracked = true;
                crack.addAction(fadeIn(0.3f));
            } else {
                AudioManager.getInstance().playSound("monsterDestroy");
                floor.openDoors();
                // With the frozen monster no longer clickable, no third swing can start.
                monsterFrozen.setTouchable(Touchable.disabled);
                monsterFrozen.addAction(sequence(fadeOut(0.4f)));
                crack.addAction(sequence(fadeOut(0.3f)));
                ice.addAction(fadeIn(0.4f));
            }
            setTouchable(Touchable.enabled);
        }
    };
}
