/*
 * Sets up a level where the player places a projector item on a stand, starts a timed show with a
 * light switch, and reads four digits to type on a keypad that opens the doors. create() builds
 * every actor and wires the listeners. The only state the listeners share is isReadyToPlayback:
 * the stand's skeleton event sets it, and the switch clears it for the length of a show. The
 * keypad code "2583" matches the order in which digit2, digit5, digit8 and digit3 are flashed.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door041 extends GameScene implements IGameScene {

    private FloorClassic floor;

    private KeyboardLaboratory keyboard;

    private ExtendedImage keyboardButton;

    private Entity projector;

    private ExtendedImage digit2;
    private ExtendedImage digit3;
    private ExtendedImage digit5;
    private ExtendedImage digit8;

    private ExtendedImage blackMask;

    private ExtendedImage lightSwitcher;
    private ExtendedImage stand;

    private ExtendedImage projectorView;

    /**
     * Gates the switch. It is false until the stand animation reports the projector placed, false
     * again while a show runs, and set back to true by the mask's end callback.
     */
    private boolean isReadyToPlayback;

    @Override
    public void create() {
        // The inventory and the floor both receive index 41, and the floor is given Door042 as the
        // level that follows.
        getInventory().setLevelIndex(41);

        floor = new FloorClassic(false);
        floor.setNextLevel(Door042.class);
        addActor(floor);
        floor.setLevelIndex(41);

        isReadyToPlayback = false;

        lightSwitcher = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("lightSwitcher"));
        lightSwitcher.setPosition(45, 361);
        lightSwitcher.setName("lightSwitcher");
        lightSwitcher.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Clicks are ignored before the projector is placed and during a show, because the
                // flag is cleared at once and only restored when the mask finishes.
                if (isReadyToPlayback) {

                    AudioManager.getInstance().playSound("projector");
                    isReadyToPlayback = false;

                    // The mask fades in over 0.5 s, holds for 12 s and fades out over 0.5 s, so
                    // its callback runs about 13 s after the click. That callback re-arms the
                    // switch and clears the digits' actions, which is the only thing that stops
                    // their endless bobbing.
                    blackMask.addAction(sequence(fadeIn(0.5f), delay(12), fadeOut(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            isReadyToPlayback = true;
                            digit2.clearActions();
                            digit3.clearActions();
                            digit5.clearActions();
                            digit8.clearActions();
                        }
                    })));
                    // Each digit gets the same window: a 1 s wait, a 0.5 s fade in, a 1 s hold and
                    // a 0.5 s fade out. Meanwhile repeat(-1) bobs it 5 units up and down every 0.1
                    // s, so the parallel never completes on its own. digit2 is visible from about
                    // 1 s to 3 s.
                    digit2.addAction(sequence(parallel(
                            sequence(delay(1), fadeIn(0.5f), delay(1), fadeOut(0.5f)),
                            repeat(-1, sequence(Actions.moveBy(0, 5, 0.05f), Actions.moveBy(0, -5, 0.05f)))
                    )));

                    // The leading delay staggers the digits: digit5 (3 s) shows from about 4 to 6
                    // s, digit8 (6 s) from 7 to 9 s, and digit3 (9 s) from 10 to 12 s, all within
                    // the mask's 12 s hold.
                    digit5.addAction(sequence(delay(3), parallel(
                            sequence(delay(1), fadeIn(0.5f), delay(1), fadeOut(0.5f)),
                            repeat(-1, sequence(Actions.moveBy(0, 5, 0.05f), Actions.moveBy(0, -5, 0.05f)))
                    )));

                    digit8.addAction(sequence(delay(6), parallel(
                            sequence(delay(1), fadeIn(0.5f), delay(1), fadeOut(0.5f)),
                            repeat(-1, sequence(Actions.moveBy(0, 5, 0.05f), Actions.moveBy(0, -5, 0.05f)))
                    )));

                    digit3.addAction(sequence(delay(9), parallel(
                            sequence(delay(1), fadeIn(0.5f), delay(1), fadeOut(0.5f)),
                            repeat(-1, sequence(Actions.moveBy(0, 5, 0.05f), Actions.moveBy(0, -5, 0.05f)))
                    )));

                }

            }
        });
        floor.addActor(lightSwitcher);

        stand = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("stand"));
        // The stand and projectorView load the same skeleton file under different names, so
        // placing the projector plays matching placeProjector animations on two separate
        // skeletons.
        stand.loadSkeleton("animations/floor041.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas"), "stand");
        stand.setSkeletonActive(true);
        stand.setPosition(0, 0);
        stand.setOrigin(53, 152);
        stand.setName("stand");
        stand.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Acts only when the selected inventory cell holds the projector. Playback is not
                // enabled here but later, by the animation event.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(projector)) {
                    AudioManager.getInstance().playSound("windInventory");
                    projector.removeFromInventory();
                    projectorView.play("placeProjector", false);
                    stand.play("placeProjector", false);
                }

            }
        });
        // Fired from the stand's placeProjector animation; this is the only place that enables
        // playback the first time.
        stand.addEventListener("onProjectorPlaced", new Runnable() {
            @Override
            public void run() {
                isReadyToPlayback = true;
            }
        });
        floor.addActor(stand);

        projectorView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("projectorView"));
        projectorView.loadSkeleton("animations/floor041.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas"), "projector");
        projectorView.setSkeletonActive(true);
        projectorView.setPosition(0, 0);
        projectorView.setOrigin(83, 70);
        projectorView.setName("projectorView");
        floor.addActor(projectorView);

        projector = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("projector"));
        projector.setPosition(293, 55);
        projector.setName("projector");
        floor.addActor(projector);

        keyboardButton = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("keyboard"));
        keyboardButton.setPosition(394, 278);
        // Tapping opens the keypad, which is added to the scene after the floor and so draws above
        // it.
        keyboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                keyboard.show();
            }
        });
        keyboardButton.setName("keyboardButton");
        floor.addActor(keyboardButton);

        digit2 = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("digit2"));
        digit2.setCenteredPosition(240, 300);
        // Every digit starts fully transparent and untouchable at the same centre point, so only
        // the one fading in is seen and none of them block clicks.
        digit2.setTouchable(Touchable.disabled);
        digit2.setColor(1, 1, 1, 0);
        digit2.setName("digit2");
        floor.addActor(digit2);

        digit3 = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("digit3"));
        digit3.setCenteredPosition(240, 300);
        digit3.setTouchable(Touchable.disabled);
        digit3.setColor(1, 1, 1, 0);
        digit3.setName("digit3");
        floor.addActor(digit3);

        digit5 = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("digit5"));
        digit5.setCenteredPosition(240, 300);
        digit5.setTouchable(Touchable.disabled);
        digit5.setColor(1, 1, 1, 0);
        digit5.setName("digit5");
        floor.addActor(digit5);

        digit8 = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("digit8"));
        digit8.setCenteredPosition(240, 300);
        digit8.setTouchable(Touchable.disabled);
        digit8.setColor(1, 1, 1, 0);
        digit8.setName("digit8");
        floor.addActor(digit8);

        // Added after the digits, so it is drawn over them and over every floor actor added
        // earlier. It starts transparent and untouchable and covers 480 by 600.
        blackMask = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor041_.atlas").findRegion("blackMask"));
        blackMask.setPosition(0, 0);
        blackMask.setSize(480, 600);
        blackMask.setTouchable(Touchable.disabled);
        blackMask.setColor(1, 1, 1, 0);
        blackMask.setName("blackMask");
        floor.addActor(blackMask);

        // The first argument is the code; the runnable hides the keypad and opens the doors.
        keyboard = new KeyboardLaboratory("2583", new Runnable() {
            @Override
            public void run() {
                keyboard.hide();
                floor.openDoors();
            }
        });
        addActor(keyboard);

        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor041.help00"));

    }

    /**
     * Returns the floor built in create(), so it is null before create() runs.
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }

}
