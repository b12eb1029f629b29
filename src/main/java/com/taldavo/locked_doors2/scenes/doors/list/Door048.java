/*
 * Runs a four-weight puzzle on a magic floor: each tap slides a weight down one 80-unit step,
 * wrapping from the bottom back to the top, and after every move one shared check compares all
 * four heights with a fixed pattern. The single click listener serves every weight and tells them
 * apart by the event target. Once the pattern holds, the weights stop taking input and the floor
 * opens its doors to Door049.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door048 extends GameScene implements IGameScene, IFullscreenAdsScene {

	private FloorMagic floor;
	
	private ExtendedImage weight0;
	private ExtendedImage weight1;
	private ExtendedImage weight2;
	private ExtendedImage weight3;
	
	/**
	 * True when y lies strictly within 5% of targetY on either side; for a target of 260 the
	 * window is 247 to 273.
	 */
	private boolean isNearest(float y, float targetY) {
		return y < targetY + targetY * 0.05f && y > targetY - targetY * 0.05f;
	}
	
	/**
	 * A tap made while the weight still has an action running is ignored, so a weight only ever
	 * rests at 100, 180, 260 or 340, and the check runs once per finished move.
	 */
	private ClickListener weightClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
            AudioManager.getInstance().playSound("tap");
            AudioManager.getInstance().playSound("windInventory");
            Actor weight = event.getTarget();
            if(weight.getActions().size == 0) {
				// Lower the weight one step; from the bottom it goes back to the top
				if(weight.getY() <= 100) {
					// The wrap target is three steps above the bottom, so four taps return a
					// weight to where it began.
					weight.addAction(Actions.sequence(
						Actions.moveTo(weight.getX(), 100+240, 1, Interpolation.pow2),
						Actions.run(checkCombinationRunnable)
					));
				}
				else {
					weight.addAction(Actions.sequence(
						Actions.moveTo(weight.getX(), weight.getY()-80, 1, Interpolation.pow2),
						Actions.run(checkCombinationRunnable)
					));
				}
            }
		}		
	};
	
	private Runnable checkCombinationRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The targets drop one step per weight: weight0 at 340, weight1 at 260, weight2 at 180
			// and weight3 at 100. From the start height of 100 that is one tap for weight0, two
			// for weight1 and three for weight2, while weight3 needs none, though the check only
			// runs after some move ends.
			if(isNearest(weight0.getY(), 100+240) && isNearest(weight1.getY(), 100+160) && isNearest(weight2.getY(), 100+80) && isNearest(weight3.getY(), 100)) {
				// Disabling touch keeps the solved pattern from being changed by further taps.
				weight0.setTouchable(Touchable.disabled);
				weight1.setTouchable(Touchable.disabled);
				weight2.setTouchable(Touchable.disabled);
				weight3.setTouchable(Touchable.disabled);
				floor.openDoors();
				AudioManager.getInstance().playSound("success");
			}			
		}
	};	
	
	@Override
	public void create() {		
		getInventory().setLevelIndex(48);
		floor = new FloorMagic(true);
		floor.setNextLevel(Door049.class);
		this.addActor(floor);
		floor.setLevelIndex(48);
		
		weight0 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor048_.atlas").findRegion("weight0"));
		weight0.setPosition(132,100);
		weight0.setName("weight0");
		weight0.addListener(weightClickListener);
		floor.addActor(weight0);
		
		weight1 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor048_.atlas").findRegion("weight1"));
		weight1.setPosition(253,100);
		weight1.setName("weight1");
		weight1.addListener(weightClickListener);
		floor.addActor(weight1);
		
		weight2 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor048_.atlas").findRegion("weight2"));
		weight2.setPosition(371,100);
		weight2.setName("weight2");
		weight2.addListener(weightClickListener);
		floor.addActor(weight2);
		
		weight3 = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor048_.atlas").findRegion("weight3"));
		weight3.setPosition(3,100);
		weight3.setName("weight3");
		weight3.addListener(weightClickListener);
		floor.addActor(weight3);
		
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor048_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor048.help00"));
	}
	
	@Override
	public IFloor getFloor(){
		return floor;
	}

}
