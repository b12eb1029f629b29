/*
 * Builds an underwater door level where tapping a lever zooms in a keypad panel, and entering one
 * of two accepted four-digit codes plays a lock animation and opens the doors. create() builds the
 * whole actor tree on the floor: a lever, a hidden keypad group holding ten digit buttons and two
 * rows of lamps, and a stack of transparent lock frames. Each MiniButton appends its digit to the
 * scene's shared currentPassword. At four digits it either flashes the red lamps and clears the
 * entry, or flashes the green lamps and then chains the lever spin, the lock frames and
 * floor.openDoors(). Keypad taps are switched off while a lamp animation runs.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door019 extends GameScene implements IGameScene {

    /**
     * Assigned in create(), so getFloor() returns null until create() has run.
     */
    private FloorUnderwater floor;

    /**
     * Parent of the keypad background, buttons and lamps, so one scale or move action on it
     * carries every child, and child positions are local to this group.
     */
    private Group minigame;
    private ExtendedImage minigameBackground;
    private MiniButton digitButton0;
    private MiniButton digitButton1;
    private MiniButton digitButton2;
    private MiniButton digitButton3;
    private MiniButton digitButton4;
    private MiniButton digitButton5;
    private MiniButton digitButton6;
    private MiniButton digitButton7;
    private MiniButton digitButton8;
    private MiniButton digitButton9;
    /**
     * Red and green lamps sit in pairs at the same four spots and start fully transparent; only
     * their alpha is animated.
     */
    private ExtendedImage redLamp00, redLamp01, redLamp02, redLamp03;
    private ExtendedImage greenLamp00, greenLamp01, greenLamp02, greenLamp03;

    private Region swipeRegion;
    /**
     * Either code is accepted; they are compared only once exactly four digits have been entered.
     */
    private String[] validPasswords = new String[]{"0483", "0487"};
    /**
     * Grows by one character per digit press and is cleared only after a wrong code, so a new
     * attempt always starts from empty.
     */
    private String currentPassword = "";

    /**
     * Opens the keypad when tapped and spins as the first step of the unlock animation.
     */
    private ExtendedImage lever;

    /**
     * lock00 is the visible closed lock; lock01 to lock05 start transparent and are faded in and
     * out one after another as the unlock frames.
     */
    private Image lock00;
    private Image lock01;
    private Image lock02;
    private Image lock03;
    private Image lock04;
    private Image lock05;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        // The level index is set on the inventory here and on the floor below, and both use 19.
        getInventory().setLevelIndex(19);

        floor = new FloorUnderwater(false);
        // Passed to the floor as the class of the level that follows this one.
        floor.setNextLevel(Door020.class);
        addActor(floor);
        floor.setLevelIndex(19);

        // Added before the lever, so the lever draws on top of this lock image.
        lock00 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock00"));
        lock00.setPosition(125, 202);
        floor.addActor(lock00);

        lever = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lever"));
        lever.setPosition(177, 241);
        // Pivot for the 360-degree rotateBy run after a correct code.
        lever.setOrigin(53, 67);
        lever.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                // The group must be made visible before animating, since it starts hidden. From
                // scale 0.13 around its centre at (0, 65) it grows to full size while sliding to
                // (10, 65) over 0.3 s; another lever tap just re-runs the same actions toward the
                // same targets.
                minigame.setVisible(true);
                minigame.addAction(Actions.parallel(
                        Actions.scaleTo(1, 1, 0.3F, Interpolation.pow2),
                        Actions.moveTo(10, 65, 0.3F)
                ));
            }
        });
        floor.addActor(lever);

        // MINIGAME

        minigame = new Group();
        // The origin is set from this size, so the size must be set first for scaling to grow from
        // the panel's centre.
        minigame.setSize(464, 482);
        minigame.setPosition(0, 65);
        minigame.setVisible(false);
        minigame.setOrigin(minigame.getWidth() / 2, minigame.getHeight() / 2);
        // Starts tiny, about 60 by 63 pixels (464 × 0.13 and 482 × 0.13), so the lever tap reads
        // as a zoom-in.
        minigame.setScale(0.13F);

        minigameBackground = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("minigame"));
        minigame.addActor(minigameBackground);

        // Two rows in panel coordinates: digits 1 to 5 at y 217 and digits 6 to 9 then 0 at y 152,
        // sharing the x columns 77, 141, 205, 269 and 336.
        digitButton1 = new MiniButton(77, 217, "1");
        minigame.addActor(digitButton1);
        digitButton2 = new MiniButton(141, 217, "2");
        minigame.addActor(digitButton2);
        digitButton3 = new MiniButton(205, 217, "3");
        minigame.addActor(digitButton3);
        digitButton4 = new MiniButton(269, 217, "4");
        minigame.addActor(digitButton4);
        digitButton5 = new MiniButton(336, 217, "5");
        minigame.addActor(digitButton5);
        digitButton6 = new MiniButton(77, 152, "6");
        minigame.addActor(digitButton6);
        digitButton7 = new MiniButton(141, 152, "7");
        minigame.addActor(digitButton7);
        digitButton8 = new MiniButton(205, 152, "8");
        minigame.addActor(digitButton8);
        digitButton9 = new MiniButton(269, 152, "9");
        minigame.addActor(digitButton9);
        digitButton0 = new MiniButton(336, 152, "0");
        minigame.addActor(digitButton0);

        // Alpha 0 hides each lamp until an entry animation fades it in.
        redLamp00 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampRed"));
        redLamp00.setColor(1, 1, 1, 0);
        redLamp00.setPosition(128, 79);
        minigame.addActor(redLamp00);
        redLamp01 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampRed"));
        redLamp01.setColor(1, 1, 1, 0);
        redLamp01.setPosition(177, 79);
        minigame.addActor(redLamp01);
        redLamp02 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampRed"));
        redLamp02.setColor(1, 1, 1, 0);
        redLamp02.setPosition(226, 79);
        minigame.addActor(redLamp02);
        redLamp03 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampRed"));
        redLamp03.setColor(1, 1, 1, 0);
        redLamp03.setPosition(275, 79);
        minigame.addActor(redLamp03);

        // Added after the red lamps at the same positions, so a green lamp draws above its red
        // twin.
        greenLamp00 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampGreen"));
        greenLamp00.setColor(1, 1, 1, 0);
        greenLamp00.setPosition(128, 79);
        minigame.addActor(greenLamp00);
        greenLamp01 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampGreen"));
        greenLamp01.setColor(1, 1, 1, 0);
        greenLamp01.setPosition(177, 79);
        minigame.addActor(greenLamp01);
        greenLamp02 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampGreen"));
        greenLamp02.setColor(1, 1, 1, 0);
        greenLamp02.setPosition(226, 79);
        minigame.addActor(greenLamp02);
        greenLamp03 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("lampGreen"));
        greenLamp03.setColor(1, 1, 1, 0);
        greenLamp03.setPosition(275, 79);
        minigame.addActor(greenLamp03);

        // Added after the lever, so the open keypad draws over it.
        floor.addActor(minigame);

        // LOCKS
        lock01 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock01"));
        // Each lock frame starts transparent and ignores touches, so taps fall through to the
        // actors below. Each frame is placed slightly lower or further left than the one before it
        // to follow the changing image.
        lock01.setColor(1, 1 ,1, 0);
        lock01.setTouchable(Touchable.disabled);
        lock01.setPosition(120, 200);
        floor.addActor(lock01);
        lock02 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock02"));
        lock02.setColor(1, 1 ,1, 0);
        lock02.setTouchable(Touchable.disabled);
        lock02.setPosition(120, 196);
        floor.addActor(lock02);
        lock03 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock03"));
        lock03.setColor(1, 1 ,1, 0);
        lock03.setTouchable(Touchable.disabled);
        lock03.setPosition(120, 192);
        floor.addActor(lock03);
        lock04 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock04"));
        lock04.setColor(1, 1 ,1, 0);
        lock04.setTouchable(Touchable.disabled);
        lock04.setPosition(118, 189);
        floor.addActor(lock04);
        lock05 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock05"));
        lock05.setColor(1, 1 ,1, 0);
        lock05.setTouchable(Touchable.disabled);
        lock05.setPosition(98, 187);
        floor.addActor(lock05);

        // Fills the help panel for this level with an image and a translated text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor019_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor019.help00"));
    }

    /**
     * Inner (non-static) class, so each button reads and writes the enclosing scene's
     * currentPassword, minigame and lamp fields. The lamps are created after the buttons in
     * create(), which works because they are only used inside click handlers.
     */
    public class MiniButton extends Region {

        /**
         * The single digit this button appends to the shared entry.
         */
        private String value;

        public MiniButton(float x, float y, final String value){
            // Passes the panel-local position and 50, 50 on to Region.
            super(x, y, 50, 50);
            this.value = value;

            this.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The key sound plays on every press, before the entry is checked.
                    AudioManager.getInstance().playSound("keyboardButton");

                    // the entered code is checked once four digits are in
                    currentPassword += value;
                    // Checked only when the length hits exactly four, so for example "0", "04",
                    // "048" pass silently and "0483" is judged.
                    if(currentPassword.length() == 4){
                        // Wrong only if it matches neither accepted code; "0483" and "0487" both
                        // take the else branch.
                        if(!currentPassword.equals(validPasswords[0]) && !currentPassword.equals(validPasswords[1])){
                            AudioManager.getInstance().playSound("error");
                            // Cleared at once, so presses made before the panel is locked below
                            // already count toward a new attempt.
                            currentPassword = "";

                            // Blocks further taps on the keypad while the red lamps play; only the
                            // run action at the end of redLamp03's sequence turns touch back on.
                            minigame.setTouchable(Touchable.disabled);
                            // The four red sequences share one timeline. The lamps flash left to
                            // right, each starting 0.2 s after the previous one, until 1.0 s. All
                            // four then fade in together from 1.0 to 1.1 s, hold until 1.4 s and
                            // fade out by 1.5 s.
                            redLamp00.addAction(Actions.sequence(
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.6F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            redLamp01.addAction(Actions.sequence(
                                    Actions.delay(0.2F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.4F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            redLamp02.addAction(Actions.sequence(
                                    Actions.delay(0.4F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.2F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            // This lamp has no gap before its joint flash, because its chase flash
                            // already ends at 1.0 s. Its run action, at 1.5 s, is the point where
                            // input is restored.
                            redLamp03.addAction(Actions.sequence(
                                    Actions.delay(0.6F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            minigame.setTouchable(Touchable.enabled);
                                        }
                                    })
                            ));
                        } else {
                            AudioManager.getInstance().playSound("success");
                            // Never re-enabled, so once a correct code is entered the keypad
                            // accepts no more presses and the entry stays at four digits.
                            minigame.setTouchable(Touchable.disabled);
                            // Same 1.5 s chase-then-flash timeline as the red lamps; greenLamp03's
                            // final run action starts the unlock chain.
                            greenLamp00.addAction(Actions.sequence(
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.6F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            greenLamp01.addAction(Actions.sequence(
                                    Actions.delay(0.2F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.4F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            greenLamp02.addAction(Actions.sequence(
                                    Actions.delay(0.4F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.delay(0.2F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F)
                            ));
                            greenLamp03.addAction(Actions.sequence(
                                    Actions.delay(0.6F),
                                    Actions.fadeIn(0.2F),
                                    Actions.fadeOut(0.2F),
                                    Actions.fadeIn(0.1F),
                                    Actions.delay(0.3F),
                                    Actions.fadeOut(0.1F),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The panel only fades to transparent and stays
                                            // visible; its touch is already disabled.
                                            minigame.addAction(Actions.fadeOut(0.4F));

                                            // Spins the lever one full turn around its (53, 67)
                                            // origin over 1 s before the locks react.
                                            lever.addAction(Actions.sequence(
                                                    Actions.rotateBy(360, 1),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            lever.addAction(Actions.fadeOut(0.5F));
                                                            // Taps on the fading lever must not reopen the
                                                            // keypad.
                                                            lever.setTouchable(Touchable.disabled);
                                                            lock00.setTouchable(Touchable.disabled);
                                                            lock00.addAction(Actions.fadeOut(0.5F));
                                                            // The lock frames cross-fade in 0.5 s steps: lock01
                                                            // shows over 0 to 1.0 s, lock02 over 0.5 to 1.5 s,
                                                            // lock03 over 1.0 to 2.0 s and lock04 over 1.5 to
                                                            // 2.5 s. A metal sound plays at 1.0 s and at 2.0 s.
                                                            lock01.addAction(Actions.sequence(
                                                                    Actions.fadeIn(0.5F),
                                                                    Actions.fadeOut(0.5F),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            AudioManager.getInstance().playSound("metalDoor");
                                                                        }
                                                                    })
                                                            ));
                                                            lock02.addAction(Actions.sequence(
                                                                    Actions.delay(0.5F),
                                                                    Actions.fadeIn(0.5F),
                                                                    Actions.fadeOut(0.5F)
                                                            ));
                                                            lock03.addAction(Actions.sequence(
                                                                    Actions.delay(1F),
                                                                    Actions.fadeIn(0.5F),
                                                                    Actions.fadeOut(0.5F),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            AudioManager.getInstance().playSound("metalDoor");
                                                                        }
                                                                    })
                                                            ));
                                                            lock04.addAction(Actions.sequence(
                                                                    Actions.delay(1.5F),
                                                                    Actions.fadeIn(0.5F),
                                                                    Actions.fadeOut(0.5F)
                                                            ));
                                                            // The last frame fades in from 2.0 to 2.5 s and,
                                                            // unlike the others, stays visible as the open lock.
                                                            lock05.addAction(Actions.sequence(
                                                                    Actions.delay(2F),
                                                                    Actions.fadeIn(0.5F),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Runs 2.5 s after the lever spin ends, about 4 s
                                                                            // after the success sound, once the lock animation
                                                                            // has finished.
                                                                            floor.openDoors();
                                                                        }
                                                                    })
                                                            ));
                                                        }
                                                    })
                                            ));

                                        }
                                    })
                            ));
                        }
                    }
                }
            });
        }
    }
}
