/*
 * Runs a sliding-sign puzzle hidden in a box: tapping the closed box opens it, and tapping the
 * open box fades in a column of seven SignHolder slots. Three minus signs start in the bottom
 * slots and three plus signs in the top ones, with the middle slot empty. Minus signs move only up
 * through next and plus signs only down through prev, one or two slots, into an empty slot.
 * tapOnHolder both selects and moves signs, and after each move it walks the list from firstHolder
 * to check whether every sign sits in a slot named after it.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door014 extends GameScene implements IGameScene {
	
	private FloorIndustrial floor;
	private Image boxClosed, boxOpened, field;
	private Group miniGame;
	/**
	 * firstHolder is the bottom of the linked column, where the completion walk starts;
	 * selectedHolder is the slot whose sign is pulsing, or null.
	 */
	private SignHolder firstHolder = null, selectedHolder = null;
	
	/**
	 * A 64-by-64 tap area centred on the point given to the constructor; its name is the sign it
	 * must end up holding, or "none" for the slot that must end empty.
	 */
	public class SignHolder extends Region {
		
		public Image sign;
		private SignHolder prev = null, next = null;
		/**
		 * Inside the anonymous listener below, this would mean the listener, so the holder keeps a
		 * reference to itself to pass to tapOnHolder.
		 */
		private SignHolder self = this;
		
		public SignHolder(float x, float y) {
			super(x - 32, y - 32, 64, 64);
			
			addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					tapOnHolder(self);
				}
			});
		}
		
		public void setPrev(SignHolder holder) {
			prev = holder;
		}
		
		public void setNext(SignHolder holder) {
			next = holder;
		}
		
	}
	
	public void tapOnHolder(SignHolder holder) {
		
		AudioManager.getInstance().playSound("tap");
		
		// Tapping a filled slot selects it. Tapping the selected slot again deselects it, because
		// the new pulse is cleared at once by the block below, which acts on the same sign.
		if (holder.sign != null) {
			holder.sign.addAction(Actions.repeat(-1, Actions.sequence(
					Actions.scaleTo(0.8f, 0.8f, 0.2f),
					Actions.scaleTo(1, 1, 0.2f)
			)));
			
			if (selectedHolder != null && selectedHolder.sign != null) {
				selectedHolder.sign.clearActions();
				selectedHolder.sign.setScale(1);
			}
			if (selectedHolder != null && !selectedHolder.equals(holder) || selectedHolder == null)
				selectedHolder = holder;
			else
				selectedHolder = null;
		} else {
			
			// A move needs a selection and an empty target that lies one or two slots up for a
			// minus sign, or one or two slots down for a plus sign.
			if (selectedHolder != null && 

					(selectedHolder.next != null && selectedHolder.next.equals(holder) && selectedHolder.sign.getName().equals("minus") ||
					selectedHolder.next != null && selectedHolder.next.next != null &&  selectedHolder.next.next.equals(holder) && selectedHolder.sign.getName().equals("minus") ||
					selectedHolder.prev != null && selectedHolder.prev.equals(holder) && selectedHolder.sign.getName().equals("plus") ||
					selectedHolder.prev != null && selectedHolder.prev.prev != null && selectedHolder.prev.prev.equals(holder) && selectedHolder.sign.getName().equals("plus"))) {

				holder.sign = selectedHolder.sign;
				// Centres the sign on the slot, one pixel below its middle, matching the placement
				// in create.
				holder.sign.setPosition(holder.getX() + 32 - holder.sign.getOriginX(), holder.getY() + 31 - holder.sign.getOriginY());
				holder.sign.clearActions();
				holder.sign.setScale(1);
				selectedHolder.sign = null;
				selectedHolder = null;
				
				SignHolder tmpHolder = firstHolder;
				boolean isPuzzleCompleted = true;
				while (tmpHolder != null) {
					
					// A slot fails if it is the "none" slot and holds a sign, or holds a sign of
					// another name; with six signs and one "none" slot, passing every slot means
					// each sign is in place.
					if (tmpHolder.getName().equals("none") && tmpHolder.sign != null || 
							!tmpHolder.getName().equals("none") && tmpHolder.sign != null && !tmpHolder.getName().equals(tmpHolder.sign.getName()))
						isPuzzleCompleted = false;
					
					tmpHolder = tmpHolder.next;
				}
				
				if (isPuzzleCompleted) {
					
					AudioManager.getInstance().playSound("spell");
					miniGame.addAction(Actions.fadeOut(0.5f));
					miniGame.setTouchable(Touchable.disabled);
					floor.openDoors();
				}
			}
		}
		
	}
	
	@Override
	public IFloor getFloor() {
		return floor;
	}
	
	@Override
	public void create() {
		
		getInventory().setLevelIndex(14);
		
		floor = new FloorIndustrial(false);
		floor.setNextLevel(Door015.class);
		addActor(floor);
		floor.setLevelIndex(14);
		
		boxClosed = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("boxClosed"));
		boxClosed.setPosition(358, 280);
		boxClosed.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				AudioManager.getInstance().playSound("metalDoor");
				// The closed box reacts once; the open image then fades in over it at the same
				// position.
				boxClosed.setTouchable(Touchable.disabled);
				boxOpened.setVisible(true);
				boxOpened.addAction(Actions.fadeIn(0.5f));
			}
		});
		floor.addActor(boxClosed);
		
		boxOpened = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("boxOpened"));
		boxOpened.setPosition(358, 280);
		boxOpened.setColor(1, 1, 1, 0);
		boxOpened.setVisible(false);
		boxOpened.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				boxOpened.setTouchable(Touchable.disabled);
				miniGame.setVisible(true);
				miniGame.addAction(Actions.fadeIn(0.5f));
			}
		});
		floor.addActor(boxOpened);
		
		miniGame = new Group();
		miniGame.setPosition(100, -4);
		miniGame.setVisible(false);
		miniGame.setColor(1, 1, 1, 0);
		floor.addActor(miniGame);
		
		field = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("field"));
		miniGame.addActor(field);
		
		SignHolder prevHolder = null;
		// Builds the seven slots bottom to top, 80 px apart from y = 65, linking each to its
		// neighbours.
		for (int i = 0; i < 7; i++) {
			SignHolder holder = new SignHolder(140, i * 80 + 65);
			if (firstHolder == null)
				firstHolder = holder;
			
			if (prevHolder != null) {
				prevHolder.setNext(holder);
				holder.setPrev(prevHolder);
			}
			
			prevHolder = holder;
			
			miniGame.addActor(holder);
			// Slots 0-2 get minus signs but are named "plus", and slots 4-6 the reverse, so the
			// puzzle is solved when the two groups have swapped ends past the empty slot 3.
			if (i == 0 || i == 1 || i == 2) {
				
				holder.sign = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("signMinus"));
				holder.sign.setOrigin(holder.sign.getWidth() / 2, holder.sign.getHeight() / 2);
				holder.sign.setPosition(holder.getX() + 32 - holder.sign.getOriginX(), holder.getY() + 31 - holder.sign.getOriginY());
				// The sign ignores touches so that taps reach the holder beneath it.
				holder.sign.setTouchable(Touchable.disabled);
				holder.sign.setName("minus");
				miniGame.addActor(holder.sign);
				holder.setName("plus");
			} else if (i == 4 || i == 5 || i == 6) {
				
				holder.sign = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("signPlus"));
				holder.sign.setOrigin(holder.sign.getWidth() / 2, holder.sign.getHeight() / 2);
				holder.sign.setPosition(holder.getX() + 32 - holder.sign.getOriginX(), holder.getY() + 31 - holder.sign.getOriginY());
				holder.sign.setTouchable(Touchable.disabled);
				holder.sign.setName("plus");
				miniGame.addActor(holder.sign);
				holder.setName("minus");
			} else
				holder.setName("none");
		}
		
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor014.help00"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor014.help01"));
		
	}

}
