/*
 * Builds an underwater-themed floor Group like the other underwater floor but with different
 * layering. With haveUnderwater, the underCover group, underwater image and bubbles, placed 600
 * units below, are added first, so they draw beneath every later child. The elevator, arrow,
 * doors, bobbing water images, underWater group, background and hole follow, the hole added
 * whatever the flag. No clickable regions are created here; callers switch between the two areas
 * with goUnderwaterAction and goUpAction. openDoors enables the elevator, whose click changes
 * scene or shows the last-level dialog.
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
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorUnderwater034 extends Group implements IFloor{

	private ExtendedImage cover;
	private Region goUnderwater;
	private Region goUp;
	private int levelIndex;
	private Class nextLevel;
	/**
	 * Public group created only when haveUnderwater is true, otherwise null.
	 */
	public Group underCover;
	private Image underwater;
	private Particle bubbles;
	private Image elevator;
	private Image arrow;
	private Image doorLeft;
	private Image doorRight;
	private Image waterLeft;
	private Image waterTop;
	public Group underWater;
	private Image background;
	private ExtendedImage hole;
	
	public FloorUnderwater034(boolean haveUnderwater){
		this(haveUnderwater, null);
	}
	
	public FloorUnderwater034(boolean haveUnderwater, ClickListener goUnderwaterClickListener){
		// Added before everything else so these actors draw first and stay below the elevator,
		// doors, water and background.
		if(haveUnderwater){
			// underCover init ================================
			underCover = new Group();
			addActor(underCover);

			// underwater init ================================
			underwater = new Image(	((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("underwater"));
			// Sits 600 units below the floor and becomes visible after goUnderwaterAction lifts
			// the group by 600.
			underwater.setPosition(0,-600);
			underwater.setTouchable(Touchable.disabled);
			addActor(underwater);
			
			// bubbles init
			bubbles = new Particle("particles/bubblesUnderwater.p", "gfx", 1, 1);
			bubbles.setPosition(240,-600);
			addActor(bubbles);
			
		}
		
		// elevator init =============================================
		elevator = new ExtendedImage( ((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator") );
		// Centres the origin so scaling or rotation of the elevator pivots around its middle.
		elevator.setOrigin(elevator.getWidth()/2, elevator.getHeight()/2);
		elevator.setPosition(128, 176);
		// Untouchable until openDoors enables it, so the doors must open before the elevator
		// responds.
		elevator.setTouchable(Touchable.disabled);
		elevator.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {							
					// A null nextLevel means there is no further scene, so the last-level dialog
					// is shown instead.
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
		// Repeats a 1.3-second loop at x 200: jump to y 220, fade in, step to 260 and 300 with
		// 0.2-second pauses, then fade out.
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
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("doorLeft")); 
		doorLeft.setPosition(143,174);
		addActor(doorLeft);
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("doorRight")); 
		doorRight.setPosition(240,174);
		addActor(doorRight);		
		// water init ==============================
		waterLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("waterLeft"));
		waterLeft.setPosition(-15,288);
		// Rises 20 units and sinks back over 3 seconds each way, returning to y 288 every 6
		// seconds.
		waterLeft.addAction(Actions.repeat(RepeatAction.FOREVER, 
				Actions.sequence(
						Actions.moveBy(0, 20, 3.0f, Interpolation.pow2), 
						Actions.moveBy(0, -20, 3.0f, Interpolation.pow2))));
		addActor(waterLeft);		
		waterTop = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("waterTop"));
		waterTop.setPosition(24,500);
		waterTop.addAction(Actions.repeat(RepeatAction.FOREVER, 
				Actions.sequence(
						Actions.moveBy(0,20, 3.0f, Interpolation.pow2), 
						Actions.moveBy(0, -20, 3.0f, Interpolation.pow2))));
		addActor(waterTop);
		
		// underWater init ================================
		underWater = new Group();
		addActor(underWater);
		
		// Bobs the public underWater group 20 units up and back every 6 seconds, in step with the
		// water images.
		underWater.addAction(Actions.repeat(RepeatAction.FOREVER, 
				Actions.sequence(
						Actions.moveBy(0,20, 3.0f, Interpolation.pow2), 
						Actions.moveBy(0, -20, 3.0f, Interpolation.pow2))));
		
		// background init ================================
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("background"));
		// Touch disabled so clicks reach the elevator, which lies under this later-added image.
		background.setTouchable(Touchable.disabled);
		addActor(background);
		
		// hole init ================================
		hole = new ExtendedImage(	((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("hole"));
		hole.setPosition(81, 0);
		addActor(hole);
		
	}
	
	public void goUnderwaterAction(){
		// Shifts the whole floor to y 600 over one second so actors placed at y -600 fill the view
		// the floor used to occupy.
		addAction(Actions.moveTo(0,600,1.0f,Interpolation.pow2));
	}
	
	public void goUpAction(){
		// Returns the floor to 0,0, undoing goUnderwaterAction.
		addAction(Actions.moveTo(0,0,1.0f,Interpolation.pow2));
	}

	public void openDoors(){
		AudioManager.getInstance().playSound("openDoors");		
		doorLeft.addAction(	Actions.sequence(Actions.moveBy(-95, 0, 1 , Interpolation.exp10)));
		doorRight.addAction(Actions.sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));	
		// Records completion at once, before the one-second door slide finishes.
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
		return this.nextLevel;
	}

}
