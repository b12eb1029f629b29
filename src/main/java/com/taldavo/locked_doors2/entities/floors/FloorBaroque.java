/*
 * Builds one baroque floor as a scene2d group with an elevator behind two sliding doors, a looping
 * arrow hint, a background and an atmosphere particle effect. The elevator starts untouchable.
 * openDoors slides the doors apart, marks the level complete through PreferencesManager and
 * enables the elevator. A click on the elevator then opens the scene class given to setNextLevel,
 * or shows the last-level dialog when none was set.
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
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorBaroque extends Group implements IFloor {

	private int levelIndex;
	/**
	 * Scene class the elevator leads to; null marks the last level.
	 */
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image arrow;

	private Image doorLeft, doorRight;
	private Image background;
	private Particle atmosphere;

	public FloorBaroque() {

		elevator.setPosition(117, 169);
		// Stays untouchable until openDoors runs, so the click listener below cannot fire while
		// the doors are shut.
		elevator.setTouchable(Touchable.disabled);

		elevator.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (nextLevel != null) {
					AudioManager.getInstance().playSound("wind");
					SceneManager.getInstance().changeScene(nextLevel);
				} else {
					((Screen) Game.getInstance().getScreen()).showLastLevelDialog();
				}
			}
		});

		addActor(elevator);

		arrow = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200, 180);
		// A count of -1 repeats forever. Each 1.3 s cycle lifts the arrow to y 220, 260 and 300 in
		// 0.1 s hops with 0.2 s pauses, fading in after the first hop and out at the end, so the
		// jump back to 220 happens while it is invisible. arrow.getX() is read once here, so x
		// stays 200.
		arrow.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2),
				Actions.fadeIn(0.2f), Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2),
				Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2),
				Actions.delay(0.2f), Actions.fadeOut(0.2f))));
		addActor(arrow);

		doorLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/baroque.atlas")).findRegion("doorLeft"));
		doorLeft.setPosition(137, 171);
		addActor(doorLeft);

		doorRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/baroque.atlas")).findRegion("doorRight"));
		doorRight.setPosition(239, 171);
		addActor(doorRight);

		background = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/baroque.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Children draw in the order they are added, so the background lies over the elevator and
		// doors. scene2d hit-tests the last-added child first, so the background must stay
		// untouchable or it would take their clicks.
		addActor(background);

		atmosphere = new Particle("particles/atmosphere.p", "gfx", 1, 1);
		atmosphere.setPosition(240, 300);
		addActor(atmosphere);

	}

	public void openDoors() {
		AudioManager.getInstance().playSound("openDoors");
		// moveBy is relative: over one second the left door goes from x 137 to 42 and the right
		// from 239 to 329.
		doorLeft.addAction(Actions.sequence(Actions.moveBy(-95, 0, 1, Interpolation.exp10)));
		doorRight.addAction(Actions.sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));
		// Uses the index last stored by setLevelIndex, or 0 if that was never called.
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}

	public void setLevelIndex(int index) {
		// The parent must already be a GameScene: before the group is added, getParent() is null
		// and the call through it throws.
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
