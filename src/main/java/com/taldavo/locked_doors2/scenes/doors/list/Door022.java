/*
 * Sets up level 22: a classic floor with a board, a keyboard image that opens a keypad panel, and
 * a label that ignores taps. The panel is built with a code string and a callback. When the
 * callback runs, it locks the keyboard, hides the panel and opens the doors a second later. Three
 * image-and-text tutorial pages are added, and the next level is Door023.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door022 extends GameScene implements IGameScene {
	
	private FloorClassic floor;
	private ExtendedImage board;
	private ExtendedImage keyboard;
	private KeyboardLaboratory keyboardLaboratory;
	
	@Override
	public void create() {
		getInventory().setLevelIndex(22);
		floor = new FloorClassic(true);
		floor.setNextLevel(Door023.class);
		addActor(floor);
		floor.setLevelIndex(22);
		
		board = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("board"));
		board.setPosition(510, 290);
		floor.addActor(board);
		
		keyboard = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("keyboard"));
		keyboard.setPosition(65, 296);
		// keyboardLaboratory is created further down, and the listener reads the field only at tap
		// time, so it exists by then.
		keyboard.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				keyboardLaboratory.show();
			}
		});
		floor.addActor(keyboard);

		Image exitLabel = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("exitLabel"));
		exitLabel.setPosition(374, 316);
		// With touch disabled, taps on the label reach whatever lies beneath it.
		exitLabel.setTouchable(Touchable.disabled);
		floor.addActor(exitLabel);
		
		// The callback disables the keyboard so the panel cannot be reopened, then hides the
		// panel. The one-second delay before the doors open runs as an action on
		// keyboardLaboratory itself, so it advances only while that actor stays on the floor.
		keyboardLaboratory = new KeyboardLaboratory("2428", new Runnable() {
			@Override
			public void run() {
				keyboard.setTouchable(Touchable.disabled);
				keyboardLaboratory.hide();
				keyboardLaboratory.addAction(
					Actions.sequence(
						Actions.delay(1.0f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								floor.openDoors();
							}
						})));
			}
		});
		floor.addActor(keyboardLaboratory);
		
		// Three pages are added, each pairing one help image with its translated text in order.
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor022.help00"));
		
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor022.help01"));
		
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor022_.atlas").findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor022.help02"));
	}
	
	@Override
	public IFloor getFloor() {
		return floor;
	}
}
