/*
 * Builds level 36, a floor with a monitor that, when tapped, fades in a hidden puzzle panel of
 * wires and rotatable pieces. Each tap on a piece turns it a quarter turn, blocks input on the
 * panel during the turn, and then checks the angles of several pieces against a target. The puzzle
 * has two stages, told apart by whether element04 is visible. Solving the first swaps element02
 * for a rotatable element04; solving the second fades the panel out and opens the floor's doors.
 * The fields are set in create() and read later by the shared listener.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Implements IGameScene through getFloor(), which hands back the FloorSpace built in create().
 */
public class Door036 extends GameScene implements IGameScene {

    /**
     * Root of the scene's actors: the monitor and the puzzle panel are its children, and it opens
     * the doors once the puzzle is solved.
     */
    private FloorSpace floor;

    private ExtendedImage monitor;
    /**
     * Panel holding every puzzle image; its touchable flag is the single input gate, switched off
     * while a piece turns and on again after each check.
     */
    private Group minigame;
    /**
     * The wires and power source take no taps; they only change color when a stage is solved.
     */
    private ExtendedImage wire00, wire01, wire02, power;
    /**
     * element04 starts hidden on top of element02 and becomes the stage-two piece.
     */
    private ExtendedImage element00, element01, element02, element03, element04;
    private ExtendedImage lock;

    @Override
    public void create() {

        // Both the inventory and the floor are told this is level 36, and the floor leads on to
        // Door037.
        getInventory().setLevelIndex(36);

        floor = new FloorSpace();
        floor.setNextLevel(Door037.class);
        addActor(floor);
        floor.setLevelIndex(36);

        monitor = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("monitor"));
        monitor.setPosition(379, 278);
        monitor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("power");
                // Shows the puzzle once; later taps would turn its input back on mid-turn.
                monitor.setTouchable(Touchable.disabled);
                // Input is switched on together with visibility; each tap on a piece turns it off
                // again until that tap is checked.
                minigame.setTouchable(Touchable.enabled);
                minigame.setVisible(true);
                // Alpha goes to 0 first so fadeIn runs from fully transparent to opaque over 0.4
                // s.
                minigame.setColor(1f,1f,1f,0f);
                minigame.addAction(fadeIn(.4f));
            }
        });
        floor.addActor(monitor);

        minigame = new Group();
        ExtendedImage background = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("miniGameBackground"));
        background.setPosition(0, 0);
        minigame.addActor(background);

        wire00 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("wire00"));
        wire00.setPosition(182,253);
        minigame.addActor(wire00);

        wire01 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("wire01"));
        wire01.setPosition(182,339);
        minigame.addActor(wire01);

        wire02 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("wire02"));
        wire02.setPosition(216,305);
        minigame.addActor(wire02);

        power = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("powerSource"));
        power.setPosition(76,274);
        minigame.addActor(power);

        element00 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element01"));
        element00.addListener(elementClickListener);
        // Pieces take their center as origin so rotateBy spins them in place rather than around a
        // corner.
        element00.setOrigin(element00.getWidth()/2, element00.getHeight()/2);
        element00.setPosition(153,276);
        minigame.addActor(element00);

        element01 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element02"));
        element01.addListener(elementClickListener);
        element01.setOrigin(element01.getWidth()/2, element01.getHeight()/2);
        element01.setPosition(153,406);
        minigame.addActor(element01);

        // element02 gets no click listener, so it keeps its default rotation of 0 until it fades
        // out.
        element02 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element04"));
        element02.setOrigin(element02.getWidth()/2, element02.getHeight()/2);
        element02.setPosition(263,406);
        minigame.addActor(element02);

        // Added after element02 at the same spot, so it draws on top once shown; its hidden state
        // is what marks stage one.
        element04 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element02"));
        element04.addListener(elementClickListener);
        element04.setOrigin(element04.getWidth()/2, element04.getHeight()/2);
        element04.setPosition(263,406);
        element04.setVisible(false);
        minigame.addActor(element04);

        element03 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element02"));
        element03.addListener(elementClickListener);
        element03.setOrigin(element03.getWidth()/2, element03.getHeight()/2);
        element03.setPosition(263,276);
        minigame.addActor(element03);

        // No listener, only a fixed image on the panel.
        lock = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("element00"));
        lock.setPosition(339,340);
        minigame.addActor(lock);

        // The group takes the background's size so its bounds match the panel image; it stays
        // hidden until the monitor is tapped.
        minigame.setSize(background.getWidth(), background.getHeight());
        minigame.setVisible(false);
        floor.addActor(minigame);

        // Three help pages in order, each an atlas image followed by its translated text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor036.help00"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor036.help01"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor036_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor036.help02"));

    }

    /**
     * Returns the FloorSpace built in create(); it is null if called before create().
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }

    /**
     * Shared by element00, element01, element03 and element04; event.getTarget() tells which one
     * was tapped, so one listener serves all four.
     */
    private ClickListener elementClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {

            final ExtendedImage element = (ExtendedImage) event.getTarget();
            // Turning off the whole panel keeps a second tap from starting another rotation before
            // this one is checked.
            minigame.setTouchable(Touchable.disabled);

            AudioManager.getInstance().playSound("keyboardButton");
            // The check runs only after the 0.4 s quarter turn ends, so it reads the final angle.
            element.addAction(sequence(
                    Actions.rotateBy(90f, .4f),
                    run(new Runnable() {
                        @Override
                        public void run() {

                            //fix rotation
                            if (MathUtils.round(element.getRotation()) >= 360) {
                                // Angles come from a float animation, so they are rounded before
                                // comparing; a piece at 270 turned once reaches 360 and is reset
                                // to 0, keeping angles in 0, 90, 180 and 270.
                                element.setRotation(0);
                            }

                            //check solution
                            if (!element04.isVisible()) {

                                // Stage one target: element00 and element01 at 180, element03 at
                                // 0. From the start angle of 0, element00 needs two taps, 0 to 90
                                // to 180.
                                if (MathUtils.round(element00.getRotation()) == 180 && MathUtils.round(element01.getRotation()) == 180 && MathUtils.round(element03.getRotation()) == 0) {

                                    AudioManager.getInstance().playSound("success");

                                    // Color.valueOf with six hex digits gives full alpha, which is
                                    // why element04's alpha is cleared again below.
                                    wire01.setColor(Color.valueOf("9eea14"));
                                    wire02.setColor(Color.valueOf("9eea14"));
                                    element00.setColor(Color.valueOf("9eea14"));
                                    element01.setColor(Color.valueOf("9eea14"));
                                    element02.setColor(Color.valueOf("9eea14"));
                                    element03.setColor(Color.valueOf("9eea14"));
                                    element04.setColor(Color.valueOf("9eea14"));

                                    // Alpha goes to 0 so fadeIn shows it from transparent; it
                                    // starts at 90, one quarter turn short of the 180 that stage
                                    // two wants.
                                    element04.getColor().a = 0f;
                                    element04.setRotation(90f);
                                    element04.setVisible(true);
                                    // Timeline: 1 s wait, 1 s fade in, 1 s hold, then colors go
                                    // back to white and input returns, about 3 s after the solve.
                                    element04.addAction(sequence(
                                            delay(1),
                                            fadeIn(1),
                                            delay(1),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wire01.setColor(Color.WHITE);
                                                    wire02.setColor(Color.WHITE);
                                                    element00.setColor(Color.WHITE);
                                                    element01.setColor(Color.WHITE);
                                                    element03.setColor(Color.WHITE);
                                                    element04.setColor(Color.WHITE);
                                                    // This is the only place stage one gives input back
                                                    // after a solve.
                                                    minigame.setTouchable(Touchable.enabled);
                                                }
                                            })
                                    ));

                                    // Fades out over the same second that element04 fades in, so
                                    // the fixed piece is replaced by a turnable one at the same
                                    // spot.
                                    element02.addAction(sequence(
                                            delay(1),
                                            fadeOut(1)
                                    ));
                                } else {
                                    // Wrong angles: input comes back for the next tap.
                                    minigame.setTouchable(Touchable.enabled);
                                }
                            } else {

                                // Stage two target: element00 at 0, element04 at 180, element03 at
                                // 0. After stage one element00 sits at 180, so two more taps take
                                // it to 270, then 360, which resets to 0.
                                if (MathUtils.round(element00.getRotation()) == 0 && MathUtils.round(element04.getRotation()) == 180 && MathUtils.round(element03.getRotation()) == 0) {

                                    // wire00 and power light here instead of wire01, showing the
                                    // second path.
                                    wire00.setColor(Color.valueOf("9eea14"));
                                    wire02.setColor(Color.valueOf("9eea14"));
                                    element00.setColor(Color.valueOf("9eea14"));
                                    element03.setColor(Color.valueOf("9eea14"));
                                    element04.setColor(Color.valueOf("9eea14"));
                                    power.setColor(Color.valueOf("9eea14"));

                                    AudioManager.getInstance().playSound("openElectricLock");

                                    // Input is never turned back on here; after a 1 s wait the
                                    // panel fades out over 1 s, and the doors open when that ends.
                                    minigame.addAction(sequence(
                                            delay(1),
                                            fadeOut(1),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    floor.openDoors();
                                                }
                                            })
                                    ));

                                } else {
                                    // Wrong angles: input comes back for the next tap.
                                    minigame.setTouchable(Touchable.enabled);
                                }
                            }
                        }
                    })
            ));


        }
    };
}
