/*
 * Builds the laboratory puzzle for level 4. Tapping the closed safe toggles a keypad. The keypad's
 * callback swaps the closed safe for an open one and reveals a card. Tapping the scanner while the
 * card is the active inventory item animates the card into the scanner and then opens the floor's
 * doors. Every actor is built once in create() and attached to the FloorLaboratory, except the
 * keypad, which goes on the scene itself. Listeners refer to fields assigned further down in
 * create(); this works because they only fire on input after create() has returned.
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
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorLaboratory;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door004 extends GameScene implements IGameScene {
    /**
     * The open and closed safe images sit at the same spot (4, 352). Opening the safe is a
     * cross-fade between them, not a swap of actors.
     */
    private ExtendedImage safeOpened;
    private ExtendedImage safeClosed;
    private Entity card;
    private KeyboardLaboratory keyboard;
    private ExtendedImage scanner;
    private FloorLaboratory floor;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        // The inventory and the floor are both told the level index, and both get 4.
        getInventory().setLevelIndex(4);

        floor = new FloorLaboratory();
        // The class handed over here is the scene the floor moves on to after its doors open.
        floor.setNextLevel(Door005.class);
        addActor(floor);
        floor.setLevelIndex(4);

        safeClosed = new ExtendedImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("safeClosed"));
        safeClosed.setPosition(4, 352);
        safeClosed.setName("safeClosed");
        // keyboard is still null when this listener is attached. It is only read on a click, which
        // happens after create() has assigned it.
        safeClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                keyboard.toggle();
            }
        });
        floor.addActor(safeClosed);

        safeOpened = new ExtendedImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("safeOpened"));
        // The open safe starts fully transparent and ignores input. Taps therefore fall through to
        // the closed safe, even though this image is drawn above it.
        safeOpened.setTouchable(Touchable.disabled);
        safeOpened.setColor(1, 1, 1, 0);
        safeOpened.setPosition(4, 352);
        floor.addActor(safeOpened);

        ExtendedImage tip = new ExtendedImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("tip"));
        tip.setPosition(54, 0);
        floor.addActor(tip);

        scanner = new ExtendedImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("scaner"));
        scanner.setName("scanner");
        scanner.setPosition(365, 317);
        scanner.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checking for a null active cell first means a tap with no item selected does
                // nothing. The scanner only reacts when the selected entity is this scene's card.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(card)) {
                    AudioManager.getInstance().playSound("windInventory");
                    // Disabling the scanner straight away stops a second tap from restarting the
                    // animation and calling openDoors() again.
                    scanner.setTouchable(Touchable.disabled);
                    // Adding the card to the floor moves it out of its current parent, because a
                    // scene2d actor has only one parent. It is then dropped from the inventory so
                    // it can be animated on the floor.
                    floor.addActor(card);
                    card.removeFromInventory();
                    // Timeline: the card flies from (240, -60) to (380, 370) while turning to 80
                    // degrees over 1 s. After a 0.2 s pause the lock sound plays. It then fades
                    // out while sliding 100 down over 0.5 s, so the doors open at about 1.7 s.
                    card.setPosition(240, -60);
                    card.setRotation(0f);
                    card.addAction(sequence(parallel(moveTo(380, 370, 1, Interpolation.pow2Out),
                            rotateTo(80, 1, Interpolation.pow2Out)),
                            delay(0.2f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("openElectricLock");
                                }
                            }),
                            parallel(fadeOut(0.5f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -100, 0.5f, Interpolation.pow2Out)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                        floor.openDoors();
                                }
                            })));
                }
            }
        });
        floor.addActor(scanner);

        card = new Entity(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("card"));
        card.setPosition(34, 377);
        card.setName("card");
        // The card is invisible and untouchable until the keypad callback fades it in. This keeps
        // it from being taken before the safe is open.
        card.setTouchable(Touchable.disabled);
        card.setColor(1, 1, 1, 0);
        floor.addActor(card);

        // The keypad gets the string "5628" and a callback. The callback hides the keypad and
        // opens the safe; when it is invoked is up to KeyboardLaboratory.
        keyboard = new KeyboardLaboratory("5628", new Runnable() {
            @Override
            public void run() {
                keyboard.hide();
                // The closed safe stops taking touches as it fades, so tapping the opened safe
                // cannot bring the keypad back.
                safeClosed.setTouchable(Touchable.disabled);
                safeClosed.addAction(fadeOut(0.5f));
                safeOpened.addAction(fadeIn(0.5f));
                AudioManager.getInstance().playSound("metalDoor");
                // The card becomes touchable only once its fade-in has finished, which is 0.5 s
                // after the safe opens.
                card.addAction(sequence(fadeIn(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        card.setTouchable(Touchable.enabled);
                    }
                })));
            }
        });
        addActor(keyboard);

        // Tutorial entries are inserted as image/text pairs, help00 to help02, each matched to the
        // translation key with the same suffix.
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor004.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor004.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor004_.atlas"))).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor004.help02"));
    }
}
