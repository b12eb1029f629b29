/*
 * Builds the second room, where a closed box hides the key to the door. Clicking the box swaps it
 * for the open box and drops the key, which becomes clickable only after its bounce ends. Clicking
 * the key puts it into the inventory. From then on act() moves the shared help pointer between the
 * key's inventory cell and the lock, depending on whether that cell is active. Clicking the lock
 * region while the key is the active inventory entity takes the key back out, animates it into the
 * lock and then opens the floor's doors. act() tolerates a null key, so it is harmless before
 * create() runs.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Сцена уровня (этажа/комнаты)
 * <br/><br/>
 * На плане расположена закрытая коробка, в ней спрятан ключ от двери
 * <br/> При нажатии на закрытую коробку она открывается и показывает ключ
 * <br/> При клике на ключ - он попадает в инвентарь
 * <br/> При нажатии на замок двери с выбранным ключом дверь открывается
 * <br/>
 * <br/>	floor - игровой этаж
 * <br/>	boxClosed - коробка закрытая
 * <br/>	boxOpened - коробка открытая
 * <br/>	key - ключ
 * <br/>	doorRegion - область замка, по которой нужно кликнуть ключом, чтобы открыть дверь
 *
 */
public class Door002 extends GameScene implements IGameScene {

	/**
	 * Игровой этаж, включая дверь
	 */
	private FloorBaroque floor;
	
	/**
	 * Коробка закрытая
	 */
	private ExtendedImage boxClosed;
	
	/**
	 * Коробка открытая
	 */
	private ExtendedImage boxOpened;
	
	/**
	 * Ключ от двери
	 */
	private Entity key;
	
	/**
	 * Область замка, по которой нужно кликнуть ключом, чтобы открыть дверь
	 */
	private Region doorRegion;

	/**
	 * Создание сцены
	 */
	@Override
	public void create() {		

		// Установка номера уровня для сохранения инвентаря
		getInventory().setLevelIndex(2);
		
		floor = new FloorBaroque();
		// Door003 is handed to the floor as the room that follows this one.
		floor.setNextLevel(Door003.class);
		addActor(floor);
		
		// Установка номера комнаты (этаж)
		floor.setLevelIndex(2);
		
		// Коробка закрытая
		boxClosed = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("boxClosed"));
		// The open box uses the same position, so the crossfade below replaces one box with the
		// other in place.
		boxClosed.setPosition(353, 43);
		boxClosed.setName("boxClosed");
		boxClosed.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Звук
				AudioManager.getInstance().playSound("drawerOpen");
				
				// Коробка закрытая становится неактивной
				boxClosed.setTouchable(Touchable.disabled);
				boxClosed.addAction(Actions.fadeOut(.5f));
				
				// Коробка открытая появляется
				boxOpened.addAction(Actions.fadeIn(.5f));
				
				// Ключ появляется и становится доступным для клика
				key.addAction(Actions.sequence(Actions.parallel(
					Actions.fadeIn(0.1f),
					Actions.moveBy(0, -120, 0.2f, Interpolation.pow2),
					Actions.rotateTo(10, 0.2f)
					), 
				Actions.parallel(Actions.moveBy(0, 9, 0.1f),Actions.rotateTo(-5, 0.05f)),
				Actions.parallel(Actions.moveBy(0, -9, 0.1f)),
				Actions.parallel(Actions.moveBy(0, 4, 0.1f),Actions.rotateTo(2, 0.05f)),
				Actions.parallel(Actions.moveBy(0, -4, 0.1f),Actions.rotateTo(0, 0.05f)),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						key.setTouchable(Touchable.enabled);
					}
				})
				));
				
				
			}			
		});
		floor.addActor(boxClosed);
		
		// Коробка открытая
		boxOpened = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("boxOpened"));
		boxOpened.setPosition(353, 43);
		boxOpened.setColor(1, 1, 1, 0);
		boxOpened.setTouchable(Touchable.disabled);
		floor.addActor(boxOpened);

		// Ключ
		key = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("key"), new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				// After this the pointer is shown. act() then repositions it every frame once the
				// key has an inventory cell.
				key.pushToInventory();

				((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(true);
				((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(116, 90);
				((Screen)Game.getInstance().getScreen()).getHelpPointer().addAction(
						Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
								Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2),
								Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow2))));
			}
		});
		key.setName("key");
		// The drop and bounces add up to -120 + 9 - 9 + 4 - 4, so the key comes to rest at y = 42,
		// just above the box at y = 43.
		key.setPosition(396, 162);
		key.setColor(1, 1, 1, 0);
		key.setTouchable(Touchable.disabled);
		// The origin is centred so that the rotateTo tilts spin the key around its middle rather
		// than a corner.
		key.setOrigin(key.getWidth()/2, key.getHeight()/2);

		floor.addActor(key);
		
		// Область замка
		doorRegion = new Region(204, 247, 75, 60);
		doorRegion.setName("doorRegion");
		doorRegion.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
			
				// Clicks with an empty selection or with another entity selected do nothing.
				if ((getInventory().getActiveCell()!=null)&&(getInventory().getActiveCell().getEntity().equals(key))){
					
					// Disabled first, so a second click during the roughly 1.5 s animation cannot
					// restart it.
					doorRegion.setTouchable(Touchable.disabled);

					// The key is re-parented to the floor so it can be drawn in the room again;
					// scene2d's addActor detaches it from its previous parent.
					floor.addActor(key);
					

					AudioManager.getInstance().playSound("windInventory");
					
					// Ключ убирается из инвентаря
					key.removeFromInventory();
					
					// The key restarts from below the floor at (240, -60) with no tilt. It then
					// flies for 1 s to (230, 252), next to the lock region at (204, 247), while
					// turning to -40 degrees.
					key.setPosition(240, -60);
					key.setRotation(0);
					
					key.addAction(
						
						Actions.sequence(
						
							Actions.parallel(
									Actions.moveTo(230, 252, 1, Interpolation.pow2Out),
									Actions.rotateTo(-40, 1, Interpolation.pow2Out)
									),
							Actions.run(new Runnable(){
								@Override
								public void run() {
									// Played at the moment the key arrives, before it fades and
									// shrinks.
									AudioManager.getInstance().playSound("lockOpen");
								}							
							}), 
							Actions.parallel(
									Actions.fadeOut(0.5f, Interpolation.pow2Out),
									Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2Out)
									),
							Actions.run(new Runnable(){
								@Override
								public void run() {
									// The doors open only after the 0.5 s fade, about 1.5 s after
									// the click.
									floor.openDoors();
								}							
							}
						)
						)
						
						);

					
				}
			}		
		});
		floor.addActor(doorRegion);
		
		// Подсказки
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("help/help00"));
		// Four image-and-text pairs are added in order, help00 through help03, each with its
		// matching translation key.
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor002.help00"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor002.help01"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor002.help02"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor002_.atlas")).findRegion("help/help03"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor002.help03"));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The pointer is hidden until the key sits in an inventory cell, including before create()
		// has set the key.
		if ((key == null)||(!key.isInInventory())||(key.getCurrentCell()==null)){
			((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(false);
			return;
		} 
		((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(true);
		// An inactive cell means the key still has to be selected, so the pointer marks the cell
		// at (116, 40). Once it is active, the pointer moves to the lock at (230, 370).
		if (!key.getCurrentCell().isActive()){
			((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(116, 40);
		} else {
			((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(230, 370);
		}
	}

	/**
	 * Satisfies IGameScene with the baroque floor built in create().
	 */
	@Override
	public IFloor getFloor() {	
		// Возвращаем этаж
		return floor;	
	}

}
