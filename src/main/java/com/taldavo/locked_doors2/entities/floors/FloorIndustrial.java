/*
 * Builds an industrial floor as a scene2d Group: an elevator, a looping arrow, two door images, a
 * background and a steam particle. openDoors slides the doors apart, records the level as complete
 * and only then makes the elevator clickable. A click then moves to the scene given to
 * setNextLevel, or shows the last-level dialog if none was set. With isPastEnable, each click on a
 * clock spins its hand, shakes the whole floor and fades a hidden past overlay in or out.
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
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorIndustrial extends Group implements IFloor {
	
	private int levelIndex;
	private Class nextLevel;

	private Image elevator = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
	private Image arrow;
	
	private Image doorLeft, doorRight;
	private Image background;
	
	private Group present;
	private Boolean inPast;
	private Group past;
	private Image pastBackground;
	private Image clock, clockArrow;
	
	public FloorIndustrial(boolean isPastEnable) {	
		elevator.setPosition(121, 172);
		// Untouchable until openDoors enables it, so clicks before the doors open do nothing.
		elevator.setTouchable(Touchable.disabled);
		elevator.addListener(new ClickListener() {
			@Override
	        public void clicked(InputEvent event, float x, float y) {
				// A null nextLevel marks the final floor, so the dialog replaces the scene change.
				if (nextLevel != null) {
					AudioManager.getInstance().playSound("wind");
					SceneManager.getInstance().changeScene(nextLevel);
				} else {
					((Screen)Game.getInstance().getScreen()).showLastLevelDialog();
				}
			}
		});
		addActor(elevator);
		
		arrow = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
		arrow.setTouchable(Touchable.disabled);
		arrow.setPosition(200, 180);
		// repeat(-1) loops forever, and arrow.getX() is read once here as 200, so each pass lifts
		// the arrow from 220 to 260 to 300 and then fades it out.
		arrow.addAction(repeat(-1, sequence(
				moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2), fadeIn(0.2f), delay(0.2f), 
				moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2), delay(0.2f), 
				moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2), delay(0.2f), 
				fadeOut(0.2f))));
		addActor(arrow);
		
		doorLeft = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("doorLeft"));
		doorLeft.setPosition(132, 176);
		addActor(doorLeft);
		
		doorRight = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("doorRight"));
		doorRight.setPosition(242, 176);
		addActor(doorRight);
		
		background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("background"));
		background.setTouchable(Touchable.disabled);
		// Added after the doors and elevator, so it draws above them; being untouchable, it lets
		// touches reach the elevator beneath.
		addActor(background);
		
		Particle steam = new Particle("particles/steam.p", "gfx", 1, 1);
		steam.setPosition(140, 485);
		addActor(steam);
		
		if (isPastEnable) {
			present = new Group();
			addActor(present);
			
			inPast = false;
			past = new Group();
			// The past layer starts fully transparent and untouchable, so it neither shows nor
			// catches clicks until the clock is used.
			past.setColor(1, 1, 1, 0);
			past.setTouchable(Touchable.disabled);
			pastBackground = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("pastBackground"));
			pastBackground.setPosition(0, 0);
			past.addActor(pastBackground);
			addActor(past);
			
			clock = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("clock"));
			clock.addListener(new ClickListener() {
				@Override
		        public void clicked(InputEvent event, float x, float y) {
					// -2340 degrees is six and a half turns over 4 seconds, pivoting on the origin
					// set on clockArrow below.
					clockArrow.addAction(Actions.rotateBy(-2340, 4, Interpolation.pow5));
					// After 1.5s the sound plays and the floor shakes; each moveBy triplet sums to
					// zero (+2, -4, +2), so the group returns to its place after 0.9s.
					addAction(sequence(delay(1.5f), run(new Runnable() {
			            @Override
			    		public void run () {
			    			AudioManager.getInstance().playSound("time");
			    			}
			    		}),
						   Actions.moveBy(0, 2, 0.1f), Actions.moveBy(0, -4, 0.1f), Actions.moveBy(0, 2, 0.1f), 
						   Actions.moveBy(0, 2, 0.02f), Actions.moveBy(0, -4, 0.02f), Actions.moveBy(0, 2, 0.02f), 
						   Actions.moveBy(2, 2, 0.02f), Actions.moveBy(-4, -4, 0.02f), Actions.moveBy(2, 2, 0.02f), 
						   Actions.moveBy(-2, 2, 0.02f), Actions.moveBy(4, -4, 0.02f), Actions.moveBy(-2, 2, 0.02f), 
						   Actions.moveBy(2, 2, 0.02f), Actions.moveBy(-4, -4, 0.02f), Actions.moveBy(2, 2, 0.02f), 
						   Actions.moveBy(0, 2, 0.02f), Actions.moveBy(0, -4, 0.02f), Actions.moveBy(0, 2, 0.02f), 
						   Actions.moveBy(0, 2, 0.1f), Actions.moveBy(0, -4, 0.1f), Actions.moveBy(0, 2, 0.1f)));
					// Touchability flips at once while the fade waits 1.8s, so the past layer
					// takes clicks before it becomes visible.
					if (!inPast) {
						past.addAction(sequence(delay(1.8f), fadeIn(1, Interpolation.pow2)));
						past.setTouchable(Touchable.enabled);
						inPast = true;
					} else {
						past.addAction(sequence(delay(1.8f), fadeOut(1, Interpolation.pow2)));
						past.setTouchable(Touchable.disabled);
						inPast = false;
					}
				}
			});
			// Added after past, so the clock and its hand stay above the overlay and clickable in
			// both states.
			clock.setPosition(-45, 400);
			addActor(clock);
			
			clockArrow = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/industrial.atlas")).findRegion("clockArrow"));
			clockArrow.setTouchable(Touchable.disabled);
			clockArrow.setOrigin(33, 31);
			clockArrow.setPosition(clock.getX()+85, clock.getY()+80);
			addActor(clockArrow);
		}
	}
	
	// Getters/setters ---------------------------------------------------------------------------
	
	public Group getPresent() {
		// Null, like past, when the floor was built with isPastEnable false.
		return present;
	}
	
	public Group getPast() {
		return past;
	}
	
	// IFloor methods ---------------------------------------------------------------------------
	
	@Override
	public void openDoors() {
		// The left door moves 95 units and the right door 90 units over one second. Completion is
		// saved under levelIndex, which is 0 unless setLevelIndex ran first.
		AudioManager.getInstance().playSound("openDoors");
		doorLeft.addAction(sequence(Actions.moveBy(-95, 0, 1, Interpolation.exp10)));
		doorRight.addAction(sequence(Actions.moveBy(90, 0, 1, Interpolation.exp10)));
		PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
		elevator.setTouchable(Touchable.enabled);
	}
	
	@Override
	public void setLevelIndex(int index) {
		// The cast needs a GameScene parent; called before the floor is added, the call on a null
		// parent throws NullPointerException.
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
