/*
 * Builds level fifteen: a closed box that opens onto a lever, a display that cycles through four
 * code images, and a keypad whose success callback opens the floor's doors. Clicking the closed
 * box fades it out and fades in the opened box and the lever. Each click on the opened box moves
 * the lever one notch and cross-fades the displayed code image. The keyboard image shows a
 * KeyboardLaboratory panel; the Runnable given to that panel locks the keyboard, hides the panel
 * and opens the doors one second later.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door015 extends GameScene implements IGameScene {

	private FloorClassic floor;
	private ExtendedImage boxClosed, boxOpened, lever, code00, code01, code02, code03, display, keyboard;
	private KeyboardLaboratory keyboardLaboratory;

	@Override
	public void create() {
		// The same level index is set on both the inventory and the floor.
		getInventory().setLevelIndex(15);

		this.floor = new FloorClassic(false);
		this.floor.setNextLevel(Door016.class);
		addActor(floor);
		floor.setLevelIndex(15);

		// Closed box
		this.boxClosed = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("boxClosed"));
		boxClosed.setPosition(11, 304);
		// This listener uses boxOpened and lever, which are assigned further down. That works
		// because a click can only arrive after create() has returned.
		boxClosed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("metalDoor");
				boxClosed.addAction(Actions.fadeOut(0.5f));
				boxOpened.addAction(Actions.fadeIn(0.5f));
				boxOpened.setTouchable(Touchable.enabled);
				lever.addAction(Actions.fadeIn(0.5f));
			}
		});
		this.floor.addActor(boxClosed);

		// Opened box
		this.boxOpened = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("boxOpened"));
		boxOpened.setPosition(11, 304);
		// boxOpened is added after boxClosed, so it sits on top and is hit first. Keeping it
		// untouchable until the box opens lets taps fall through to boxClosed while it is still
		// invisible.
		boxOpened.setTouchable(Touchable.disabled);
		// It starts fully transparent, so the fadeIn on click animates it from hidden.
		boxOpened.setColor(1, 1, 1, 0);
		boxOpened.addListener(new ClickListener() {

			// This is the lever notch and shown code index, from 0 to 3. It lives in this listener
			// alone, and each case advances it by one, wrapping from 3 to 0.
			private int pos = 0;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// The lever's y goes 387, 370, 353, 336, then back to 387, which is 17 pixels per
				// notch. Each case fades out the current code image in 0.5 s and bounces the next
				// one in over 1 s.
				switch (pos) {
					case 0: {
						lever.addAction(Actions.moveTo(56, 370, 0.5f));
						// The four code images share one spot; once each step's fades finish, only
						// one of them is opaque.
						// Stops a fade-in still running, so the fade-out ends the code hidden.
						code00.clearActions();
						code00.addAction(Actions.fadeOut(0.5f));
						code01.addAction(Actions.fadeIn(1, Interpolation.bounce));
						pos = 1;
						break;
					}
					case 1: {
						lever.addAction(Actions.moveTo(56, 353, 0.5f));
						code01.clearActions();
						code01.addAction(Actions.fadeOut(0.5f));
						code02.addAction(Actions.fadeIn(1, Interpolation.bounce));
						pos = 2;
						break;
					}
					case 2: {
						lever.addAction(Actions.moveTo(56, 336, 0.5f));
						code02.clearActions();
						code02.addAction(Actions.fadeOut(0.5f));
						code03.addAction(Actions.fadeIn(1, Interpolation.bounce));
						pos = 3;
						break;
					}
					case 3: {
						// This returns the lever to its starting position from the setup below,
						// closing the four-step cycle.
						lever.addAction(Actions.moveTo(56, 387, 0.5f));
						code03.clearActions();
						code03.addAction(Actions.fadeOut(0.5f));
						code00.addAction(Actions.fadeIn(1, Interpolation.bounce));
						pos = 0;
						break;
					}
				}
			}
		});
		this.floor.addActor(boxOpened);

		// Lever
		this.lever = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("lever"));
		lever.setPosition(56, 387);
		// The lever is only moved by the opened box, never clicked.
		lever.setTouchable(Touchable.disabled);
		lever.setColor(1, 1, 1, 0);
		this.floor.addActor(lever);

		// Display
		this.display = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("display"));
		display.setPosition(124, 430);
		this.floor.addActor(display);

		// Code 00
		this.code00 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("code00"));
		code00.setPosition(149, 438);
		// code00 starts opaque and the other three transparent, which matches pos starting at 0 in
		// the opened box listener.
		code00.setColor(1, 1, 1, 1);
		this.floor.addActor(code00);

		// Code 01
		this.code01 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("code01"));
		code01.setPosition(149, 438);
		code01.setColor(1, 1, 1, 0);
		this.floor.addActor(code01);

		// Code 02
		this.code02 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("code02"));
		code02.setPosition(149, 438);
		code02.setColor(1, 1, 1, 0);
		this.floor.addActor(code02);

		// Code 03
		this.code03 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("code03"));
		code03.setPosition(149, 438);
		code03.setColor(1, 1, 1, 0);
		this.floor.addActor(code03);

		// Keyboard
		this.keyboard = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("keyboard"));
		keyboard.setPosition(365, 296);
		keyboard.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// Each tap on the keyboard image opens the panel again, until the success callback
				// disables the keyboard.
				keyboardLaboratory.show();
			}
		});
		this.floor.addActor(keyboard);

		// Keyboard laboratory
		keyboardLaboratory = new KeyboardLaboratory("13574", new Runnable() {
			@Override
			public void run() {
				// Disabling the keyboard stops the panel from being reopened once it has
				// succeeded.
				keyboard.setTouchable(Touchable.disabled);
				keyboardLaboratory.hide();
				// The delayed action runs on the panel actor, so the doors open one second after
				// the panel is told to hide.
				keyboardLaboratory.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

					@Override
					public void run() {
						floor.openDoors();
					}
				})));
			}
		});
		this.floor.addActor(keyboardLaboratory);

		// Tutorial
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().<String> get("floor015.help00"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().<String> get("floor015.help01"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().<String> get("floor015.help02"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor015_.atlas").findRegion("help/help03"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().<String> get("floor015.help03"));
	}

	@Override
	public IFloor getFloor() {
		return floor;
	}

}
