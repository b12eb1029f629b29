/*
 * Builds a space-floor level from three tinted cylinders, a projector, a sliding barrel and a
 * keypad. Tapping the projector while a cylinder is selected in the inventory plays a matching
 * sign, a coloured light and a raised view of that cylinder. Tapping with nothing selected, or
 * opening the keypad, fades those out. The runnable given to the keypad opens the doors to
 * Door050. The symbol, light and cylView fields are shared by all of these listeners, and every
 * path moves cylView back to its low spot before anything else.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.KeyboardLaboratory;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door049 extends GameScene implements IGameScene {
	
	private FloorSpace floor;
	
	private KeyboardLaboratory keyboard;
	/**
	 * Three tinted copies of the same cylinder region. The projector tells them apart by comparing
	 * the active inventory entity with each field.
	 */
	private Entity cylinderBlue, cylinderOrange, cylinderGreen;
	private ExtendedImage lights, projector, projectorPart, barrel, cylView, keyboardButton, light, symbol;
	
	@Override
	public void create() {
		getInventory().setLevelIndex(49);
		floor = new FloorSpace();
		floor.setNextLevel(Door050.class);
		this.addActor(floor);
		floor.setLevelIndex(49);
		
		cylinderBlue = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("cylinder"));
		cylinderBlue.setColor(Color.valueOf("2fccd3"));
		cylinderBlue.setPosition(30,115);
		cylinderBlue.setName("cylinderBlue");
		floor.addActor(cylinderBlue);
		
		cylinderOrange = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("cylinder"));
		cylinderOrange.setColor(Color.valueOf("ce9412"));
		cylinderOrange.setPosition(13,-20);
		cylinderOrange.setName("cylinderOrange");
		floor.addActor(cylinderOrange);
		
		cylinderGreen = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("cylinder"));
		cylinderGreen.setColor(Color.valueOf("31d71c"));
		cylinderGreen.setPosition(380,80);
		cylinderGreen.setName("cylinderGreen");
		floor.addActor(cylinderGreen);
		
		keyboardButton = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("keyboard"));
		keyboardButton.setPosition(72,358);
		// Opening the keyboard also clears the projection: the symbol and light fade out, and
		// cylView drops back to its low position at (200, 20).
		keyboardButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				keyboard.toggle();
				symbol.addAction(Actions.fadeOut(0.5f));
				light.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
				cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f)));
			}
		});
		keyboardButton.setName("keyboardButton");
		floor.addActor(keyboardButton);
		
		lights = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("lights"));
		lights.setPosition(135,452);
		lights.setName("lights");
		floor.addActor(lights);
		
		barrel = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("barrel"));
		barrel.setPosition(20,110);
		barrel.setOrigin(barrel.getWidth(), 0);
		barrel.addListener(new DragListener() {
			// Pointer x at the start of the drag, in the barrel's own coordinates.
			private float startX;
			
			@Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
				AudioManager.getInstance().playSound("moveMetalHatch");
				startX = x;
                super.dragStart(event, x, y, pointer);
            }
			
			@Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Because x is local to the barrel, moving the barrel shifts the pointer's local x
                // back towards startX, so x - startX is only the motion since the last event. With
                // startX 10 and the pointer moved 5 units right, x reads 15, the barrel moves 5,
                // and the pointer is back at local 10. The clamp keeps the barrel's x between 20,
                // where it starts, and 120.
                barrel.setX(barrel.getX() + x - startX);
                if(barrel.getX() < 20) barrel.setX(20);
                else if(barrel.getX() > 120) barrel.setX(120);
                super.drag(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);                
            }
		});
		floor.addActor(barrel);
		
		projectorPart = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("projectorPart"));
		projectorPart.setPosition(202,156);
		projectorPart.setName("projectorPart");
		floor.addActor(projectorPart);
		
		// Shows which cylinder the projector holds. It starts untinted at (206, 20), and every
		// projector or keyboard action moves it to x 200.
		cylView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("cylinder"));
		cylView.setPosition(206,20);
		floor.addActor(cylView);
		
		symbol = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("sign2"));
		symbol.setPosition(182,180);
		// Symbol and light start fully transparent and ignore touches, so they never catch taps
		// meant for the actors beneath them.
		symbol.setColor(1,1,1,0);
		symbol.setTouchable(Touchable.disabled);
		floor.addActor(symbol);
		
		light = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("light"));
		light.setPosition(65,150);
		light.setColor(1,1,1,0);
		light.setTouchable(Touchable.disabled);
		floor.addActor(light);
		
		projector = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("projector"));
		projector.setPosition(96,0);
		projector.setName("projector");
		projector.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// With a selected cell, the result depends on which cylinder entity is held. Any
				// other selected entity only plays the sound and is deselected.
				if(getInventory().getActiveCell() != null) {
					AudioManager.getInstance().playSound("power");
					if(getInventory().getActiveCell().getEntity().equals(cylinderBlue)) {
						// The symbol fades out over 0.5 s and swaps its region while invisible. It
						// then waits 1 s and fades back in, so the new sign is fully shown 2 s
						// after the tap.
						symbol.addAction(Actions.sequence(Actions.fadeOut(0.5f), 
								Actions.run(new Runnable() {
										    @Override
										    public void run() {
										    	symbol.setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("sign3")));
										    }
										}), 
								Actions.delay(1f), Actions.fadeIn(0.5f)));
						Color color = Color.valueOf("2fccd3");
						// Actions.color also sets alpha, so zeroing it keeps the light hidden
						// after the recolour until fadeIn brings it to full opacity with a bounce.
						color.a = 0;
						light.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.delay(1f), Actions.color(color), Actions.fadeIn(0.5f, Interpolation.bounceOut)));
						// cylView first drops to (200, 20), takes the cylinder's tint at once,
						// then rises 40 units over 0.5 s.
						cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f), Actions.color(Color.valueOf("2fccd3")), Actions.moveTo(200, 60, 0.5f)));
					}
					else if(getInventory().getActiveCell().getEntity().equals(cylinderOrange)) {
						symbol.addAction(Actions.sequence(Actions.fadeOut(0.5f), 
								Actions.run(new Runnable() {
										    @Override
										    public void run() {
										    	symbol.setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("sign2")));
										    }
										}),
								Actions.delay(1f), Actions.fadeIn(0.5f)));
						Color color = Color.valueOf("ce9412");
						color.a = 0;
						light.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.delay(1f), Actions.color(color), Actions.fadeIn(0.5f, Interpolation.bounceOut)));
						cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f), Actions.color(Color.valueOf("ce9412")), Actions.moveTo(200, 60, 0.5f)));
					}
					else if(getInventory().getActiveCell().getEntity().equals(cylinderGreen)) {
						symbol.addAction(Actions.sequence(Actions.fadeOut(0.5f), 
								Actions.run(new Runnable() {
										    @Override
										    public void run() {
										    	symbol.setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("sign5")));
										    }
										}), 
								Actions.delay(1f), Actions.fadeIn(0.5f)));
						Color color = Color.valueOf("25ad14");
						color.a = 0;
						light.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.delay(1f), Actions.color(color), Actions.fadeIn(0.5f, Interpolation.bounceOut)));
						cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f), Actions.color(Color.valueOf("25ad14")), Actions.moveTo(200, 60, 0.5f)));
					}	
					// Deselecting after each use means every projection needs a fresh selection.
					getInventory().deselectAll();
				}
				else {
					// With nothing selected, the projection is cleared the same way the keyboard
					// button clears it.
					symbol.addAction(Actions.fadeOut(0.5f));
					light.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
					cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f)));
				}
			}
		});
		floor.addActor(projector);
		
		// The runnable given to the keyboard along with the string "3253" hides the keyboard,
		// opens the doors and disables the projector so the projection can no longer change. It
		// reads keyboard inside run, after this assignment has finished.
		keyboard = new KeyboardLaboratory("3253", new Runnable() {
			@Override
			public void run() {
				keyboard.hide();
				floor.openDoors();
				projector.setTouchable(Touchable.disabled);
				symbol.addAction(Actions.fadeOut(0.5f));
				light.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
				cylView.addAction(Actions.sequence(Actions.moveTo(200, 20, 0.5f)));
			}
		});
		// Added to the scene itself after the floor rather than to the floor, so it draws above
		// every floor actor.
		this.addActor(keyboard);
		
		// Two help pages, each an image followed by its text, in this order.
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor049.help00"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor049_.atlas").findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor049.help01"));
	}
	
	/**
	 * Null until create has run.
	 */
	@Override
	public IFloor getFloor(){
		return floor;
	}

}
