/*
 * Shows a laboratory floor whose elevator can never be used. The elevator gets no listener and
 * stays untouchable, and a translucent black box covers it. openDoors only records the level as
 * complete. The doors and background come from the laboratory atlas.
 */
package com.taldavo.locked_doors2.entities.floors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorNoLiftLaboratory extends Group implements IFloor {
	
	private int levelIndex;
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image black;
	
	private Image doorLeft, doorRight;
	private Image background;
	
	public FloorNoLiftLaboratory() {	
		elevator.setPosition(121, 166);
		// It is never enabled in this class and has no click listener.
		elevator.setTouchable(Touchable.disabled);
		addActor(elevator);
		
		// Sized and placed to match the elevator, at 0.6 alpha, so it dims the elevator on screen.
		black = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("blackRoundedBox"));
		black.setPosition(elevator.getX(), elevator.getY());
		black.setSize(elevator.getWidth(), elevator.getHeight());
		black.setColor(1, 1, 1, 0.6f);
		addActor(black);
		
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorLeft"));
		// The doors sit farther apart than on the laboratory floor: 114 and 260 instead of 134 and
		// 240.
		doorLeft.setPosition(114, 171);
		addActor(doorLeft);
		
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("doorRight"));
		doorRight.setPosition(260, 171);
		addActor(doorRight);
		
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		addActor(background);
	}
	
	// IFloor methods ---------------------------------------------------------------------------
	
	@Override
	public void openDoors() {
		// No sound and no door movement; only completion under levelIndex is saved.
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
	}
	
	@Override
	public void setLevelIndex(int index) {
		// The parent must already be a GameScene, or the cast or the call fails.
		levelIndex = index;
		((GameScene)getParent()).setLevelIndex(levelIndex);
	}
	
	@Override
	public int getLevelIndex() {
		return levelIndex;
	}
	
	@Override
	public void setNextLevel(Class targetScene) {
		// Stored and returned through getNextLevel only; no listener here reads it.
		nextLevel = targetScene;
	}
	
	@Override
	public Class getNextLevel() {
		return nextLevel;
	}
}
