/*
 * Builds a magic floor with an elevator, a looping arrow, two doors, a background and two torch
 * particles. openDoors opens the doors, saves completion and makes the elevator clickable, which
 * then changes to the scene from setNextLevel. With isUndergroundEnabled, the floor adds a
 * trapdoor that opens on a first click. A second click slides the whole group up 600 units to show
 * an underground image placed below it. A separate clickable area slides the group back to 0.
 */
package com.taldavo.locked_doors2.entities.floors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorMagic extends Group implements IFloor {
	
	private int levelIndex;
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image arrow;
	
	private Image doorLeft, doorRight;
	private Image background;
	private Particle leftTorchFlame, rightTorchFlame;
	private Image hole, holeDoorClosed, holeDoorOpened, underground;
	private Region goUp;
	private Particle atmosphere;
	
	public FloorMagic(boolean isUndergroundEnabled) {	
		elevator.setPosition(120, 180);
		elevator.setTouchable(Touchable.disabled);
		// Puts the pivot at the elevator's top centre for any scale or rotation applied to it.
		elevator.setOrigin(elevator.getWidth()/2, elevator.getHeight());
		elevator.addListener(new ClickListener() {
			@Override
	        public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("wind");
				SceneManager.getInstance().changeScene(nextLevel);
			}
		});	
		addActor(elevator);
		
		arrow = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200, 180);
		arrow.addAction(repeat(-1, sequence(
				moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2), fadeIn(0.2f), delay(0.2f), 
				moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2), delay(0.2f), 
				moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2), delay(0.2f), 
				fadeOut(0.2f))));
		addActor(arrow);
		
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("doorLeft"));
		doorLeft.setPosition(120, 169);
		addActor(doorLeft);
		
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("doorRight"));
		doorRight.setPosition(240, 169);
		addActor(doorRight);
		
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Untouchable and drawn above the doors, so clicks pass through to the elevator.
		addActor(background);
		
		leftTorchFlame = new Particle("particles/torchFlame.p", "gfx", 1, 1);
		leftTorchFlame.setPosition(35, 470);
		addActor(leftTorchFlame);
		
		rightTorchFlame = new Particle("particles/torchFlame.p", "gfx", 1, 1);
		rightTorchFlame.setPosition(445, 470);
		addActor(rightTorchFlame);
		
		if (isUndergroundEnabled) {
			hole = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("hole"));
			hole.setPosition(65, 42);
			addActor(hole);
			
			holeDoorClosed = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("holeDoorClosed"));
			holeDoorClosed.setPosition(95, 67);
			// These names let lookups by name, such as Group.findActor, find the way down and the
			// way up.
			holeDoorClosed.setName("holeDown");
			holeDoorClosed.addListener(new ClickListener() {
				@Override
		        public void clicked(InputEvent event, float x, float y) {
					// Only the exact end alphas count: at 1 the trapdoor opens, at 0 the floor
					// descends. A click during the 0.5s fade matches neither and does nothing.
					if (holeDoorClosed.getColor().a == 1) {
						AudioManager.getInstance().playSound("woodenDoorOpen");
						holeDoorClosed.addAction(fadeOut(0.5f));
						holeDoorOpened.addAction(fadeIn(0.5f));
					} else if (holeDoorClosed.getColor().a == 0) {
						// Moving the group to y 600 carries the underground image from -600 to 0
						// on screen over one second.
						addAction(sequence(moveTo(0, 600, 1, Interpolation.pow2)));
					}
				}
			});
			addActor(holeDoorClosed);
			
			holeDoorOpened = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("holeDoorOpened"));
			holeDoorOpened.setPosition(321, 42);
			holeDoorOpened.setTouchable(Touchable.disabled);
			// Starts invisible and untouchable; the closed image stays touchable even at alpha 0,
			// so it keeps taking the clicks.
			holeDoorOpened.setColor(1, 1, 1, 0);
			addActor(holeDoorOpened);
			
			underground = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/magic.atlas")).findRegion("underground"));
			// Placed one screen height below the floor, so it is off view until the group moves
			// up.
			underground.setPosition(0, -600);
			addActor(underground);
			
			goUp = new Region(114, -50, 250, 50);
			goUp.setName("holeUp");
			goUp.addListener(new ClickListener() {
				@Override
		        public void clicked(InputEvent event, float x, float y) {
					// Returns the group to its starting position, hiding the underground again.
					addAction(sequence(moveTo(0, 0, 1, Interpolation.pow2)));
				}
			});
			addActor(goUp);
			
			// Added last, so it draws above every other child.
			atmosphere = new Particle("particles/atmosphere.p", "gfx", 1, 1);
			atmosphere.setPosition(240, 300);
			addActor(atmosphere);
		}
	}
	
	// IFloor methods ---------------------------------------------------------------------------
	
	@Override
	public void openDoors() {
		AudioManager.getInstance().playSound("openDoors");
		doorLeft.addAction(sequence(Actions.moveBy(-95, 0, 1, Interpolation.exp10)));
		doorRight.addAction(sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}
	
	@Override
	public void setLevelIndex(int index) {
		levelIndex = index;
		((GameScene)getParent()).setLevelIndex(levelIndex);
	}
	
	@Override
	public int getLevelIndex() {
		return levelIndex;
	}
	
	@Override
	public void setNextLevel(Class targetScene) {
		nextLevel = targetScene;
	}
	
	@Override
	public Class getNextLevel() {
		return nextLevel;
	}
}
