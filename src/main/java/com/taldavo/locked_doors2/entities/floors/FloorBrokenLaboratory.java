/*
 * Sets up a laboratory floor whose opening plays as a break-in. Intact doors sit over a pair of
 * broken doors at the same spots, with a hidden smoke puff above them, all under a laboratory
 * background. openDoors puffs the smoke and fades the intact doors away, then slides the broken
 * pair apart after a one-second delay. It also marks the level complete and makes the elevator
 * clickable, and a click asks SceneManager for the stored next scene. setLevelIndex forwards the
 * index to the parent GameScene, so it must run after the group is added to one.
 */
package com.taldavo.locked_doors2.entities.floors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorBrokenLaboratory extends Group implements IFloor {

	private int levelIndex;
	/**
	 * Scene class handed to SceneManager when the elevator is clicked.
	 */
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image arrow;

	private Image brokenDoorLeft, brokenDoorRight, doorLeft, doorRight, smoke;
	private Image background;

	public FloorBrokenLaboratory() {

		elevator.setPosition(121, 166);
		// Kept untouchable until openDoors, so the elevator only responds once the doors are open.
		elevator.setTouchable(Touchable.disabled);

		elevator.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("wind");
				// nextLevel is passed on as is, whether or not setNextLevel was called, so the
				// next scene should be set before the doors open.
				SceneManager.getInstance().changeScene(nextLevel);
			}
		});

		addActor(elevator);

		arrow = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200, 180);
		// Loops forever: hops to y 220, 260 and 300 with pauses, fading in and out, a 1.3 s cycle
		// at fixed x 200.
		arrow.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2),
				Actions.fadeIn(0.2f), Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2),
				Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2),
				Actions.delay(0.2f), Actions.fadeOut(0.2f))));
		addActor(arrow);

		// Added before the intact doors at the same coordinates, so the intact pair covers these
		// until it fades.
		brokenDoorLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("doorLeft"));
		brokenDoorLeft.setPosition(134, 171);
		addActor(brokenDoorLeft);

		brokenDoorRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("doorRight"));
		brokenDoorRight.setPosition(240, 171);
		addActor(brokenDoorRight);

		doorLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorLeft"));
		doorLeft.setPosition(134, 171);
		addActor(doorLeft);

		doorRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorRight"));
		doorRight.setPosition(240, 171);
		addActor(doorRight);

		smoke = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("smoke"));
		// Centres the smoke horizontally on x 240, low on the floor at y 40.
		smoke.setPosition(240 - smoke.getWidth() / 2, 40);
		smoke.setOrigin(smoke.getWidth() / 2, smoke.getHeight() / 2);
		// Alpha 0 hides the smoke until openDoors fades it in.
		smoke.setColor(1, 1, 1, 0);
		smoke.setTouchable(Touchable.disabled);
		addActor(smoke);

		background = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Drawn last and so over everything. It stays untouchable so clicks fall through to the
		// doors and elevator beneath.
		addActor(background);

	}

	public void openDoors() {
		// Fades in over 0.1 s, then rises 50 px while fading out over 1 s, ending at y 90 and
		// fully transparent.
		smoke.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1))));
		doorLeft.addAction(Actions.fadeOut(1));
		doorRight.addAction(Actions.fadeOut(1));
		// scene2d still hit-tests an actor faded to alpha 0, so touch is switched off as well.
		doorLeft.setTouchable(Touchable.disabled);
		doorRight.setTouchable(Touchable.disabled);
		// Waits out the intact doors' 1 s fade, then jerks 5 px outward and slides the rest. The
		// left door ends 95 px left at x 39 and the right 90 px right at x 330.
		brokenDoorLeft.addAction(Actions.sequence(Actions.delay(1), Actions.moveBy(-5, 0, 0.5f, Interpolation.exp10), Actions.moveBy(-90, 0, 1, Interpolation.exp10)));
		brokenDoorRight.addAction(Actions.sequence(Actions.delay(1), Actions.moveBy(5, 0, 0.5f, Interpolation.exp10), Actions.moveBy(85, 0, 1, Interpolation.exp10)));
		// Stored under the index last passed to setLevelIndex, 0 by default.
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}

	public void setLevelIndex(int index) {
		// Throws if the group has no parent yet; the parent must be a GameScene for the cast.
		levelIndex = index;
		((GameScene) getParent()).setLevelIndex(levelIndex);
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public void setNextLevel(Class scene) {
		nextLevel = scene;
	}

	public Class getNextLevel() {
		return nextLevel;
	}

}
