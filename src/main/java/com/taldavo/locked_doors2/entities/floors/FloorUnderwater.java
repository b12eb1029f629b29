/*
 * Builds an underwater-themed floor Group with the same elevator, arrow and door flow as the other
 * floors, plus water images and an underWater group that bob up and down forever. With
 * haveUnderwater it also adds a hole, a draggable cover, a goUnderwater region and a lower area
 * placed 600 units below the floor. That lower area holds an underwater image, a goUp region and
 * bubbles. goUnderwaterAction slides the whole group up to show the lower area, and a goUp click
 * slides it back. openDoors enables the elevator, whose click switches to the next-level scene or
 * shows the last-level dialog.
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
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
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

public class FloorUnderwater extends Group implements IFloor{
	
	private int levelIndex;
	private Class nextLevel;
	
	
	//images
	private Image elevator = new ExtendedImage( ((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator") );
	private Image arrow;
	private Image doorLeft;
	private Image doorRight;
	private Image waterLeft;
	private Image waterTop;
	/**
	 * Public and left empty here; any actor a caller adds to it moves with this group's 20-unit
	 * bob.
	 */
	public Group underWater;
	private Image background;
	
	//underwater ================================
	private ExtendedImage hole;
	private Region goUnderwater;
	
	/**
	 * Public group created only when haveUnderwater is true, otherwise null.
	 */
	public Group underCover;
	private ExtendedImage cover;	

	private Image underwater;	
	private Region goUp;	
	private Particle bubbles;
	
	public FloorUnderwater(boolean haveUnderwater){	
		this(haveUnderwater, null);
	}
	
	/**
	 * goUnderwaterClickListener is only used when haveUnderwater is true; when non-null it takes
	 * the place of the default handler on the goUnderwater region.
	 */
	public FloorUnderwater(boolean haveUnderwater, ClickListener goUnderwaterClickListener){		
		
		// elevator init =============================================
		elevator.setOrigin(elevator.getWidth()/2, elevator.getHeight()/2);
		elevator.setPosition(128, 176);
		// Untouchable until openDoors enables it.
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
		// Moves 20 units up and then back down over 3 seconds each way, so every 6-second cycle
		// ends where it started.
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
		
		// The whole underWater group gets the same 6-second bob as the water images.
		underWater.addAction(Actions.repeat(RepeatAction.FOREVER, 
				Actions.sequence(
						Actions.moveBy(0,20, 3.0f, Interpolation.pow2), 
						Actions.moveBy(0, -20, 3.0f, Interpolation.pow2))));
		
		// background init ================================
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("background"));
		// Touch disabled so clicks on this later-added image reach the elevator beneath it.
		background.setTouchable(Touchable.disabled);
		addActor(background);
		
		// Every actor made in this block stays null when haveUnderwater is false, so getCover and
		// getGoUnderwater then return null.
		if(haveUnderwater){
			// hole init ================================
			hole = new ExtendedImage(	((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("hole"));
			hole.setPosition(81, 0);
			addActor(hole);
			
			//go underwater init =====================
			goUnderwater = new Region(	145,85,164,46);
			// When a listener is supplied, goUnderwaterAction is not attached, so the descent
			// happens only if that listener starts it.
			if(goUnderwaterClickListener!=null){
				goUnderwater.addListener(goUnderwaterClickListener);
			}else{
				goUnderwater.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {	
						goUnderwaterAction();
				}});
			}
			addActor(goUnderwater);
			
			// underCover init ================================
			underCover = new Group();
			addActor(underCover);
			
			// cover init ==============================
			cover = new ExtendedImage(	((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("cover"));
			// Lets the cover slide sideways between x 104 and 300 and snaps it to one end on
			// release.
			cover.addListener(new DragListener(){ 				
				private Runnable unlock = new Runnable(){public void run(){cover.setTouchable(Touchable.enabled);}};
				private float startX,startPosX;
				 @Override 
	                public void dragStart(InputEvent event,float x,float y,int pointer){
				        // startPosX keeps the cover's position at drag start so dragStop can tell
				        // which way it moved overall.
				        startX = x;
				        startPosX = event.getTarget().getX();
	                    super.dragStart(event,x,y,pointer); 
	             }; 
	             @Override 
	                public void drag(InputEvent event,float x,float y,int pointer){
	            	 // Applies the pointer offset only while the new x stays strictly between 104
	            	 // and 300; a step that would leave that range is dropped, not clamped.
	            	 if(cover.getX()+x-startX>104 && cover.getX()+x-startX<300)
	            		 cover.setPosition(cover.getX()+x-startX, cover.getY());
	                 super.drag(event,x,y,pointer); 
	             }; 
	             @Override 
	                public void dragStop(InputEvent event,float x,float y,int pointer){
	                	super.dragStop(event,x,y,pointer); 
	          			AudioManager.getInstance().playSound("moveMetalHatch");			
	          			// Blocks new drags until the snap finishes and unlock re-enables touch.
	          			event.getTarget().setTouchable(Touchable.disabled);
	          			// Net leftward movement snaps to 104, anything else (including no
	          			// movement) to 300; e.g. dragged from 300 to 250 gives 50 > 0, so the
	          			// cover returns to 104.
	          			if(startPosX-event.getTarget().getX()>0){
	          				event.getTarget().addAction(Actions.sequence(Actions.moveTo(104,54,0.3f,Interpolation.pow2Out), Actions.run(unlock)));
	          			}else{
	          				event.getTarget().addAction(Actions.sequence(Actions.moveTo(300,54,0.3f,Interpolation.pow2Out), Actions.run(unlock)));
	          			}
	             }; 
			 });
			cover.setPosition(104, 54);
			addActor(cover);
	
			// underwater init ================================
			underwater = new Image(	((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/underwater.atlas")).findRegion("underwater"));
			// Placed 600 units below the floor, so it comes into view only after
			// goUnderwaterAction shifts the group up by 600.
			underwater.setPosition(0,-600);
			underwater.setTouchable(Touchable.disabled);
			addActor(underwater);	
			
			// goUp init ================================
			goUp = new Region(155,-70,163,70);
			goUp.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					// Slides the whole floor back to 0,0, undoing goUnderwaterAction.
					FloorUnderwater.this.addAction(Actions.moveTo(0,0,1.0f,Interpolation.pow2));		
				}
			});
			addActor(goUp);	
			
			// bubbles init
			bubbles = new Particle("particles/bubblesUnderwater.p", "gfx", 1, 1);
			bubbles.setPosition(240,-600);
			addActor(bubbles);
		}						
	}

	public void goUnderwaterAction(){
		// Moves the whole floor to y 600 over one second, bringing actors placed around y -600
		// into the area the floor used to fill.
		addAction(Actions.moveTo(0,600,1.0f,Interpolation.pow2));
	}
	
	public void openDoors(){
		AudioManager.getInstance().playSound("openDoors");		
		doorLeft.addAction(	Actions.sequence(Actions.moveBy(-95, 0, 1 , Interpolation.exp10)));
		doorRight.addAction(Actions.sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));	
		// Completion is stored at once, before the one-second door slide ends.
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
	
	public ExtendedImage getCover() {
		return cover;
	} 
	
	public Region getGoUnderwater() {
		return goUnderwater;
	}
	
	public Class getNextLevel(){
		return this.nextLevel;
	}
	
	
}
