/*
 * Sets up a level where a button toggles a keypad, and the code "1499" opens the doors. On success
 * the keypad hides, the doors open and the button becomes untouchable, so the keypad cannot be
 * brought back.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door043 extends GameScene implements IGameScene {

    private FloorClassic floor;

    private KeyboardLaboratory keyboard;

    private ExtendedImage board;
    private ExtendedImage buttonOn;

    @Override
    public void create() {
        getInventory().setLevelIndex(43);

        // Inventory and floor both get level index 43, and Door044 is set as the next level.
        floor = new FloorClassic(true);
        floor.setNextLevel(Door044.class);
        addActor(floor);
        floor.setLevelIndex(43);

        buttonOn = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor043_.atlas").findRegion("keyboard"));
        // Each click shows or hides the keypad.
        buttonOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keyboard.toggle();
            }
        });
        buttonOn.setPosition(80, 300);
        floor.addActor(buttonOn);

        board = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor043_.atlas").findRegion("board"));
        board.setPosition(513, 295);
        board.setName("board");
        floor.addActor(board);

        keyboard = new KeyboardLaboratory("1499", new Runnable() {
            @Override
            public void run() {
                keyboard.hide();
                floor.openDoors();
                // Keeps the button from reopening the keypad once the doors are open.
                buttonOn.setTouchable(Touchable.disabled);
            }
        });
        // Added to the scene after the floor so the keypad draws above it.
        addActor(keyboard);

        // A single help page: an image, then its text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor043_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor043.help00"));

    }

    @Override
    public IFloor getFloor() {
        return floor;
    }

}
