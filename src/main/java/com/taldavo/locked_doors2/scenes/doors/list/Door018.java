/*
 * Builds a one-room puzzle level on a laboratory floor. Clicking the doors region makes the bot
 * slide left and back. Clicking the hole image reacts to whichever inventory entity is active.
 * Paint on the intact floor makes the bot wash the spot and return. The hummer drops four floor
 * parts to open a hole, the cloth then covers it, and paint on the cover sends the bot down the
 * hole and opens the doors. The isLocked flag keeps clicks from starting overlapping animations,
 * and state records how far the floor has progressed.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorLaboratory;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Scene for level 18. Its Runnable fields are shared end steps that action sequences call through
 * run(), so several animations can finish with the same state change.
 */
public class Door018 extends GameScene implements IGameScene, IFullscreenAdsScene {

    private FloorLaboratory floor;
    private Region doorsRegion;
    private ExtendedImage spot;
    private ExtendedImage floorPart00;
    private ExtendedImage floorPart01;
    private ExtendedImage floorPart02;
    private ExtendedImage floorPart03;
    private ExtendedImage clothOnFloor;
    private ExtendedImage hole;
    private ExtendedImage floorHover;
    /**
     * True while an animation started by a click is still running, and every listener returns at
     * once while it is set. It is cleared by unlock, breakFloor or the fall's final step, or at
     * once by hole clicks that start no animation.
     */
    private boolean isLocked;
    private Bot bot;
    private Entity paint;
    private Entity hummer;
    private Entity cloth;
    /**
     * Separate images of the paint and hummer used for the use animations. They start at (240,
     * -100) and each animation brings them back there; the inventory entities themselves are not
     * moved.
     */
    private ExtendedImage paintView;
    private ExtendedImage hummerView;
    /**
     * Floor progress: STATE_FLOOR until the hummer breaks it, STATE_HOLE once breakFloor runs, and
     * STATE_CLOTH once the cloth covers the hole. No code here sets an earlier value again.
     */
    private int state;
    private Runnable goWash = new Runnable() {
        @Override
        public void run() {
            bot.setState(bot.STATE_WASH);
        }
    };
    private Runnable goIdle = new Runnable() {
        @Override
        public void run() {
            bot.setState(bot.STATE_IDLE);
        }
    };
    private Runnable goFall = new Runnable() {
        @Override
        public void run() {
            bot.setState(bot.STATE_FALL);
        }
    };
    private Runnable unlock = new Runnable() {
        @Override
        public void run() {
            isLocked = false;
        }
    };
    private Runnable goCleanup = new Runnable() {
        @Override
        public void run() {
            cleanup();
        }
    };
    /**
     * Last step of the hummer animation, run by floorPart03 after its 2.8 s delay and 1 s drop.
     * The hole state and the unlock therefore arrive at 3.8 s, when all four parts have fallen.
     */
    private Runnable breakFloor = new Runnable() {
        @Override
        public void run() {
            isLocked = false;
            state = STATE_HOLE;
        }
    };

    /**
     * Values for state, compared against in cleanup and in the hole listener.
     */
    private final int STATE_FLOOR = 0,
            STATE_HOLE = 1,
            STATE_CLOTH = 2;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        // Both the inventory and the floor are told the level index, and the floor also gets
        // Door019 as the next level.
        getInventory().setLevelIndex(18);

        floor = new FloorLaboratory();
        floor.setNextLevel(Door019.class);
        addActor(floor);

        floor.setLevelIndex(18);

        // Start with no animation running and the floor intact.
        isLocked = false;
        state = STATE_FLOOR;

        doorsRegion = new Region(134, 171, 212, 259);
        doorsRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing while another animation runs or once the bot is falling. Otherwise
                // the error sound plays and the bot slides to x 100 and back to its rest point
                // (200, 60) over 1.5 s before unlock lets input through again.
                if (!isLocked) {
                    if (bot.state != bot.STATE_FALL) {
                        AudioManager.getInstance().playSound("error");

                        isLocked = true;

                        bot.addAction(sequence(
                                moveTo(100, 60, 0.5f, Interpolation.pow2),
                                delay(0.5f),
                                moveTo(200, 60, 0.5f, Interpolation.pow2),
                                run(unlock)
                        ));
                    }
                }
            }
        });
        floor.addActor(doorsRegion);

        // The hole image is the click target for all item use. It is added before the floor parts
        // so they draw over it until they drop.
        hole = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("hole"));
        hole.setPosition(121, 36);
        hole.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isLocked) {
                    // The lock is taken before the inventory is checked, so every branch below
                    // that starts no animation has to clear it again.
                    isLocked = true;

                    if (getInventory().getActiveCell() != null) {
                        // Paint applies on the intact floor or on the cloth. In STATE_HOLE it goes
                        // to the else branch, matches neither hummer nor cloth there, and only
                        // clears the lock.
                        if (getInventory().getActiveCell().getEntity().equals(paint) && state != STATE_HOLE) {
                            AudioManager.getInstance().playSound("windInventory");

                            // On the intact floor the paint cell is kept, so paint can be used
                            // again after the washing; on the cloth it is reset.
                            if (state == STATE_CLOTH) {
                                // Очищаем ячейку в инвентаре
                                getInventory().getActiveCell().reset();
                            }

                            // The paint view tilts to -35 degrees over the hole in 1 s, holds for
                            // 1 s and goes back down in 1 s, for 3 s in all.
                            paintView.addAction(sequence(
                                    parallel(
                                            moveTo(165, 100, 1, Interpolation.pow2),
                                            rotateTo(-35, 1)
                                    ),
                                    delay(1),
                                    parallel(
                                            moveTo(240, -100, 1, Interpolation.pow2),
                                            rotateTo(0, 1)
                                    )
                            ));

                            // Timed to the paint view: the spray sound plays at 1 s when it is in
                            // place, the spot fades in until 2 s, and cleanup starts at 3 s after
                            // the view has left. isLocked stays set throughout.
                            spot.addAction(sequence(
                                    delay(1),
                                    run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSound("spray");
                                        }
                                    }),
                                    fadeIn(1),
                                    delay(1),
                                    run(goCleanup)
                            ));
                        } else {

                            // Unlike the paint and cloth branches, the hummer branch checks no
                            // state.
                            if (getInventory().getActiveCell().getEntity().equals(hummer)) {
                                AudioManager.getInstance().playSound("windInventory");

                                // Очищаем ячейку в инвентаре
                                getInventory().getActiveCell().reset();

                                // Timing: 1 s to move in and a 0.5 s hold, then three 0.4 s swings
                                // through 30, 60 and 35 degrees ending at 1.9, 2.3 and 2.7 s. A
                                // 0.5 s hold and 1 s exit follow, ending at 4.2 s.
                                hummerView.addAction(sequence(
                                        parallel(
                                                moveTo(280, 60, 1, Interpolation.pow2),
                                                rotateTo(35, 1)
                                        ),
                                        delay(0.5f),
                                        rotateTo(30, 0.2f, Interpolation.pow2),
                                        rotateTo(60, 0.1f, Interpolation.pow2),
                                        rotateTo(35, 0.1f, Interpolation.pow2),
                                        rotateTo(30, 0.2f, Interpolation.pow2),
                                        rotateTo(60, 0.1f, Interpolation.pow2),
                                        rotateTo(35, 0.1f, Interpolation.pow2),
                                        rotateTo(30, 0.2f, Interpolation.pow2),
                                        rotateTo(60, 0.1f, Interpolation.pow2),
                                        rotateTo(35, 0.1f, Interpolation.pow2),
                                        delay(0.5f),
                                        parallel(
                                                moveTo(240, -100, 1, Interpolation.pow2),
                                                rotateTo(0, 1)
                                        )
                                ));

                                // Each hammerHit delay matches the end of one swing (1.9, 2.3 and
                                // 2.7 s), and that part then drops 200 units in 1 s.
                                floorPart00.addAction(sequence(
                                        delay(1.9f),
                                        run(new Runnable() {
                                            @Override
                                            public void run() {
                                                AudioManager.getInstance().playSound("hammerHit");
                                            }
                                        }),
                                        Actions.moveBy(0, -200, 1, Interpolation.pow2)
                                ));

                                floorPart01.addAction(sequence(
                                        delay(2.3f),
                                        run(new Runnable() {
                                            @Override
                                            public void run() {
                                                AudioManager.getInstance().playSound("hammerHit");
                                            }
                                        }),
                                        Actions.moveBy(0, -200, 1, Interpolation.pow2)
                                ));

                                floorPart02.addAction(sequence(
                                        delay(2.7f),
                                        run(new Runnable() {
                                            @Override
                                            public void run() {
                                                AudioManager.getInstance().playSound("hammerHit");
                                            }
                                        }),
                                        Actions.moveBy(0, -200, 1, Interpolation.pow2)
                                ));

                                // The fourth part drops right after the third, with no sound. Its
                                // sequence ends the hummer animation by running breakFloor at 3.8
                                // s, while the hummer view is still leaving.
                                floorPart03.addAction(sequence(
                                        delay(2.8f),
                                        Actions.moveBy(0, -200, 1, Interpolation.pow2),
                                        run(breakFloor)
                                ));

                            } else if (getInventory().getActiveCell().getEntity().equals(cloth)) {
                                // The cloth is taken only once the hole exists. clothOnFloor fades
                                // in over 0.5 s, but the lock is cleared at once rather than after
                                // the fade.
                                if (state == STATE_HOLE) {
                                    AudioManager.getInstance().playSound("windInventory");

                                    // Очищаем ячейку в инвентаре
                                    getInventory().getActiveCell().reset();

                                    clothOnFloor.addAction(fadeIn(0.5f));

                                    state = STATE_CLOTH;
                                    isLocked = false;
                                } else {
                                    isLocked = false;
                                }
                            } else {
                                isLocked = false;
                            }
                        }
                    } else {
                        isLocked = false;
                    }
                }
            }
        });
        floor.addActor(hole);

        // Floor parts ignore touches, so clicks reach the hole image beneath them.
        floorPart00 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("floorPart00"));
        floorPart00.setTouchable(Touchable.disabled);
        floorPart00.setPosition(120, 35);
        floor.addActor(floorPart00);

        floorPart01 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("floorPart01"));
        floorPart01.setTouchable(Touchable.disabled);
        floorPart01.setPosition(139, 74);
        floor.addActor(floorPart01);

        floorPart02 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("floorPart02"));
        floorPart02.setPosition(233, 74);
        floorPart02.setTouchable(Touchable.disabled);
        floor.addActor(floorPart02);

        floorPart03 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("floorPart03"));
        floorPart03.setPosition(231, 37);
        floorPart03.setTouchable(Touchable.disabled);
        floor.addActor(floorPart03);

        clothOnFloor = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("clothOnFloor"));
        clothOnFloor.setPosition(75, 29);
        clothOnFloor.setTouchable(Touchable.disabled);
        // The cloth cover and the spot start fully transparent and appear only through fadeIn
        // actions.
        clothOnFloor.setColor(1, 1, 1, 0);
        floor.addActor(clothOnFloor);

        spot = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("spot"));
        spot.setPosition(143, 44);
        spot.setTouchable(Touchable.disabled);
        spot.setColor(1, 1, 1, 0);
        floor.addActor(spot);

        // paint, hummer and cloth are the entities the hole listener compares, with equals,
        // against the active inventory cell's entity.
        paint = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("paintRed"));
        paint.setPosition(50, 33);
        floor.addActor(paint);

        hummer = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("hummer"));
        hummer.setPosition(-31, 180);
        floor.addActor(hummer);

        cloth = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("cloth"));
        cloth.setPosition(-113, 77);
        floor.addActor(cloth);

        bot = new Bot();
        // Endless 0.2 s squash to 98% height and back. It runs alongside every move sequence given
        // to the bot later.
        bot.addAction(repeat(RepeatAction.FOREVER, sequence(
                scaleTo(1, 0.98f, 0.1f),
                scaleTo(1, 1, 0.1f)
        )));
        bot.setPosition(200, 60);
        floor.addActor(bot);

        // Added after the bot and the items, so it draws over them. It ignores touches, so the
        // hole and doors still receive clicks.
        floorHover = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("floor"));
        floorHover.setPosition(0, 0);
        floorHover.setTouchable(Touchable.disabled);
        floor.addActor(floorHover);

        // The use views are added last so they draw above floorHover.
        paintView = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("paintRed"));
        paintView.setPosition(240, -100);
        floor.addActor(paintView);

        hummerView = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("hummer"));
        hummerView.setOrigin(61, 13);
        hummerView.setPosition(240, -100);
        floor.addActor(hummerView);


        // Five tutorial pages, each an image followed by its translated text, in order from 00 to
        // 04.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor018.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor018.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor018.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor018.help03"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor018.help04"));
    }

    /**
     * Called at the end of the paint animation. From the hole listener, state is then STATE_FLOOR
     * or STATE_CLOTH, since paint is refused in STATE_HOLE, so the else branch is the case where
     * the bot walks onto the cloth.
     */
    public void cleanup() {
        isLocked = true;

        // Intact floor: the bot moves to (110, 10) in 1 s, washes for 2 s, turns idle and returns
        // in 1 s, unlocking at 4 s. The spot fades from 1 s to 3 s, during the washing.
        if (state == STATE_FLOOR) {
            bot.addAction(sequence(
                    moveTo(110, 10, 1, Interpolation.pow2),
                    run(goWash),
                    delay(2),
                    run(goIdle),
                    moveTo(200, 60, 1, Interpolation.pow2),
                    run(unlock)
            ));

            spot.addAction(sequence(
                    delay(1),
                    fadeOut(2)
            ));
        } else {

            // Cover and spot vanish in 0.1 s at the 1 s mark, when the bot reaches (110, 10). The
            // bot is set to falling before it drops 510 units in 1 s, so the doors listener
            // ignores clicks from then on.
            clothOnFloor.addAction(sequence(
                    delay(1),
                    fadeOut(0.1f)
            ));

            bot.addAction(sequence(
                    moveTo(110, 10, 1, Interpolation.pow2),
                    run(goFall),
                    moveTo(110, -500, 1, Interpolation.pow2),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("windInventory");
                            // Opening the doors and hiding doorsRegion come after the fall, so the
                            // region no longer takes clicks once the level is solved.
                            floor.openDoors();
                            doorsRegion.setVisible(false);
                            // The lock holds for the whole fall, so the doors send no bot meanwhile.
                            isLocked = false;
                        }
                    })
            ));

            spot.addAction(sequence(
                    delay(1),
                    fadeOut(0.1f)
            ));
        }
    }

    /**
     * Bot image that swaps its drawable by state. In STATE_WASH its act method cycles frames by
     * itself every 0.2 s, so callers only set the wash state and later set another state.
     */
    private class Bot extends ExtendedImage {
        private TextureRegionDrawable idle;
        private TextureRegionDrawable wash00;
        private TextureRegionDrawable wash01;
        private TextureRegionDrawable wash02;
        private TextureRegionDrawable fall;

        public final int STATE_IDLE = 0,
                STATE_WASH = 1,
                STATE_FALL = 2;

        private int state;

        /**
         * washFrame indexes the wash cycle (0 to 3 in act). frameSwithTimeout gathers delta time
         * toward the next switch and is reset only when a switch happens.
         */
        private int washFrame;
        private float frameSwithTimeout;

        public Bot() {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botIdle"));

            idle = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botIdle"));
            wash00 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botWash00"));
            wash01 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botWash01"));
            wash02 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botWash02"));
            fall = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor018_.atlas")).findRegion("botFall"));

            setState(STATE_IDLE);

            washFrame = 0;

            // Touches pass through the bot, so clicks on it reach the actors beneath it.
            setTouchable(Touchable.disabled);
        }

        /**
         * Stores the state and sets its first drawable. STATE_WASH advances washFrame one step at
         * once (0 to 1 to 2 to 0). When washFrame is 3 no case matches, so the current drawable
         * stays until act switches it.
         */
        public void setState(int state) {
            this.state = state;

            switch (state) {
                case STATE_IDLE:
                    setDrawable(idle);
                    break;
                case STATE_WASH:
                    switch (washFrame) {
                        case 0:
                            setDrawable(wash01);
                            washFrame = 1;
                            break;
                        case 1:
                            setDrawable(wash02);
                            washFrame = 2;
                            break;
                        case 2:
                            setDrawable(wash00);
                            washFrame = 0;
                            break;
                    }
                    break;
                case STATE_FALL:
                    // The fall sound plays here and again in cleanup's final step, when the doors
                    // open.
                    AudioManager.getInstance().playSound("windInventory");
                    setDrawable(fall);
                    break;
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Only STATE_WASH animates here. Each time 0.2 s add up, the frame moves through
            // wash01, wash02, wash01 and wash00, and any remainder is dropped. The cleaning sound
            // plays on each wash02, once every 0.8 s, so cleanup's 2 s wash gives about ten
            // switches.
            if (state == STATE_WASH) {
                frameSwithTimeout += delta;

                if (frameSwithTimeout >= 0.2f) {
                    frameSwithTimeout = 0;

                    switch (washFrame) {
                        case 0:
                            setDrawable(wash01);
                            washFrame = 1;
                            break;
                        case 1:
                            setDrawable(wash02);
                            AudioManager.getInstance().playSound("cleaning");
                            washFrame = 2;
                            break;
                        case 2:
                            setDrawable(wash01);
                            washFrame = 3;
                            break;
                        case 3:
                            setDrawable(wash00);
                            washFrame = 0;
                            break;
                    }
                }
            }
        }
    }
}
