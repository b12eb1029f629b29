/*
 * Builds a laboratory floor with an elevator, a looping arrow, two doors and a background. The
 * elevator stays unclickable until openDoors slides the doors apart and saves the level as
 * complete. After that, a click changes to the scene stored by setNextLevel.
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
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorLaboratory extends Group implements IFloor {
	
	private int levelIndex;
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image arrow;
	
	private Image doorLeft, doorRight;
	private Image background;
	
	public FloorLaboratory() {	
		elevator.setPosition(121, 166);
		// Disabled here and enabled only at the end of openDoors.
		elevator.setTouchable(Touchable.disabled);
		elevator.addListener(new ClickListener() {
			@Override
	        public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("wind");
				// Passes on whatever setNextLevel stored, without the null check the industrial
				// floor makes.
				SceneManager.getInstance().changeScene(nextLevel);
			}
		});	
		addActor(elevator);
		
		arrow = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200, 180);
		// Loops forever; the x is fixed at 200, so only the height steps from 220 through 300
		// before the fade-out.
		arrow.addAction(repeat(-1, sequence(
				moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2), fadeIn(0.2f), delay(0.2f), 
				moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2), delay(0.2f), 
				moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2), delay(0.2f), 
				fadeOut(0.2f))));
		addActor(arrow);
		
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorLeft"));
		doorLeft.setPosition(134, 171);
		addActor(doorLeft);
		
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorRight"));
		doorRight.setPosition(240, 171);
		addActor(doorRight);
		
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Drawn last, above the doors and elevator; being untouchable, it lets touches pass to
		// them.
		addActor(background);
	}
	
	// IFloor methods ---------------------------------------------------------------------------
	
	@Override
	public void openDoors() {
		AudioManager.getInstance().playSound("openDoors");
		// Doors move apart by 95 and 90 units; the level index saved on the next line should
		// already be set.
		doorLeft.addAction(sequence(Actions.moveBy(-95, 0, 1, Interpolation.exp10)));
		doorRight.addAction(sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}
	
	@Override
	public void setLevelIndex(int index) {
		// Requires a GameScene parent; with no parent the call throws NullPointerException.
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
