/*
 * Builds a space-themed floor as a scene2d Group: an elevator, a looping arrow, two sliding doors
 * and a background, all taken from texture atlases. The elevator starts untouchable. openDoors
 * slides the doors apart, records the level as complete and enables the elevator. An elevator
 * click then changes to the scene stored by setNextLevel, or shows the last-level dialog when none
 * is set. setLevelIndex needs the floor to already be a child of a GameScene.
 */
package com.taldavo.locked_doors2.entities.floors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorSpace  extends Group implements IFloor{
	private int levelIndex;
	/**
	 * Scene class handed to SceneManager.changeScene when the elevator is clicked; null makes the
	 * click show the last-level dialog instead.
	 */
	private Class nextLevel;
	
	//images
	private Image elevator = new ExtendedImage( ((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator") );
	private Image arrow;
	private Image doorLeft;
	private Image doorRight;
	private Image background;
	
	public FloorSpace(){	
		// elevator init =============================================
		elevator.setPosition(118, 164);
		// Stays untouchable until openDoors runs, so the elevator cannot be clicked while the
		// doors are shut.
		elevator.setTouchable(Touchable.disabled);
		elevator.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {							
					if(nextLevel!=null){
						AudioManager.getInstance().playSound("wind");
						SceneManager.getInstance().changeScene(nextLevel);
					}else{
						((Screen)Game.getInstance().getScreen()).showLastLevelDialog();
					}
				}
			});
		addActor(elevator);
		
		// arrow init ================================================
		arrow = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200,180);
		// Loops a 1.3-second cycle: jump to y 220, fade in, step to 260 and then 300 with
		// 0.2-second pauses, then fade out; x stays 200 because getX is read once, right after
		// setPosition.
		arrow.addAction(Actions.repeat(RepeatAction.FOREVER, 
				Actions.sequence(
						Actions.moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2), 
						Actions.fadeIn(0.2f), 
						Actions.delay(0.2f), 
						Actions.moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2),
						Actions.delay(0.2f), 
						Actions.moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2), 
						Actions.delay(0.2f),
						Actions.fadeOut(0.2f) )));
		addActor(arrow);
		
		// doors init ===============================================
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/space.atlas")).findRegion("doorLeft")); 
		doorLeft.setPosition(133,167);
		addActor(doorLeft);
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/space.atlas")).findRegion("doorRight")); 
		doorRight.setPosition(240,167);
		addActor(doorRight);
		
		// background init ================================
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/space.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Added last, so it draws over every earlier child; disabling its touch lets clicks fall
		// through to the elevator beneath.
		addActor(background);
		
		
	}
	
	public void openDoors(){
		AudioManager.getInstance().playSound("openDoors");		
		// The left door slides 95 units left and the right door 90 units right over one second;
		// moveBy is relative to where each door is.
		doorLeft.addAction(	Actions.sequence(Actions.moveBy(-95, 0, 1 , Interpolation.exp10)));
		doorRight.addAction(Actions.sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));	
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}

	
	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
		((GameScene)getParent()).setLevelIndex(this.levelIndex);
	}
	public int getLevelIndex(){
		return levelIndex;
	}
	
	public void setNextLevel(Class nextLevel){
		this.nextLevel = nextLevel;
	}
	
	public Class getNextLevel(){
		return nextLevel;
	}
	
	
}
