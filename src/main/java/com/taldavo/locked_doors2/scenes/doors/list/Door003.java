/*
 * Builds the third room, where two batteries and a piece of tape are combined into a protection
 * piece that goes into the holder. The two batteries combine into combination01, and combination01
 * with the tape gives combination02. Clicking the holder while combination02 is the active
 * inventory entity flies it into the holder. At the end of that flight the blinking cross and
 * battery indicators stop, "OK" appears, and the doors open toward Door004. While combination01
 * and the tape are both in the inventory, act() points the help pointer at whichever of them
 * should be selected next.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Сцена уровня (этажа/комнаты)
 * <br/><br/>
 * Имеются батарейки и пластырь, нужно из них собрать защиту и вставить в карман
 * <br/>floor - игровой этаж
 * <br/>batteryHolder - кармашек для защиты
 * <br/>battery01 - батарейка 1
 * <br/>battery02 - батарейка 2
 * <br/>tape - лейкопластырь
 * <br/>combination01 - две батарейки
 * <br/>combination02 - итоговая защита
 * <br/>cross - мигающий крестик на табличке
 * <br/>bigBattery - мигающая батарейка на табличке
 * <br/>ok - надпись "ОК", появляется после установки защиты в карман
 *
 */
public class Door003 extends GameScene implements IGameScene {

	/**
	 * Игровой этаж, включая дверь
	 */
	private FloorSpace floor;

	/**
	 * Карман
	 */
	private Image batteryHolder;

	/**
	 * Батарейка 1
	 */
	private Entity battery01;
	
	/**
	 * Батарейка 2
	 */
	private Entity battery02;
	
	/**
	 * Жёлтый лейкопластырь
	 */
	private Entity tape;
	
	/**
	 * Комбинация - две батарейки
	 */
	private Entity combination01;
	
	/**
	 * Комбинация - итоговая защита
	 */
	private Entity combination02;
	
	/**
	 * Крестик
	 */
	private Image cross;
	
	/**
	 * Крупное изображение батарейки
	 */
	private Image bigBattery;
	
	/**
	 * Защита установлена и появляется надпись "ОК"
	 */
	private Image ok;
	

	/**
	 * Создание сцены
	 */
	@Override
	public void create() {		

		// Установка номера уровня для сохранения инвентаря
		getInventory().setLevelIndex(3);
		
		floor = new FloorSpace();
		floor.setNextLevel(Door004.class);
		addActor(floor);			
		
		// Установка номера комнаты (этаж)
		floor.setLevelIndex(3);
		
		// Батарейка 1
		battery01 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("battery01"));
		battery01.setName("battery01");
		// Only the two batteries are flagged auto-combined; the tape and combination01 are not.
		battery01.setAutoCombined(true);
		battery01.setPosition(76, 42);	 
		battery01.setHitAreaScale(2);
		floor.addActor(battery01);
		
		// Батарейка 2
		battery02 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("battery02"));
		battery02.setName("battery02");
		battery02.setAutoCombined(true);
		battery02.setPosition(387,140);
		// The second battery gets a larger hit area scale (3) than the first battery and the tape
		// (2).
		battery02.setHitAreaScale(3);
		floor.addActor(battery02);

		// Кусок пластыря
		tape = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("tape"));
		tape.setPosition(270, 50);
		tape.setName("tape");
		tape.setHitAreaScale(2);
		floor.addActor(tape);
		
		// Комбинация двух батареек
		combination01 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("combination01"));
		combination01.setPosition(0, 0);
		combination01.setName("combination01");
		// Both combination entities stay hidden at (0, 0) until they are produced by combining.
		combination01.setVisible(false);
		floor.addActor(combination01);
	
		// Комбинация из батареек и пластыря
		combination02 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("combination02"));
		combination02.setName("combination02");
		combination02.setPosition(0, 0);
		// With the origin at the bottom-left corner, the later scaleTo(0.5) shrinks the piece
		// toward that corner, so its moveTo target (72, 285) stays its anchor.
		combination02.setOrigin(0, 0);
		combination02.setVisible(false);
		floor.addActor(combination02);
		
		// Следующие параметры определяют логику комбинирования
		battery01.setPartEntity(battery02);
		battery01.setResultEntity(combination01);
		battery02.setPartEntity(battery01);
		battery02.setResultEntity(combination01);
		tape.setPartEntity(combination01);
		tape.setResultEntity(combination02);
		combination01.setPartEntity(tape);
		combination01.setResultEntity(combination02);		
		
		// Карман
		batteryHolder = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("batteryHolder"));
		batteryHolder.setName("batteryHolder");
		batteryHolder.setPosition(43, 270);
		batteryHolder.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Nothing happens unless an inventory cell is active and its entity is
				// combination02.
				if ((getInventory().getActiveCell()!=null)&&(getInventory().getActiveCell().getEntity().equals(combination02))){

					// Звук
					AudioManager.getInstance().playSound("windInventory");

					// Защита возвращается на этаж
					floor.addActor(combination02);
					// The piece starts horizontally centred (x = 240 - width/2) at y = -200,
					// tilted 45 degrees.
					combination02.setPosition(240-combination02.getWidth()/2, -200);
					combination02.setRotation(45);
					combination02.removeFromInventory();

					// It flies for 1.5 s to (20, 290) while straightening, then slides for 0.5 s
					// to (72, 285) while halving in size. The run block therefore fires 2 s after
					// the click.
					combination02.addAction(					
							Actions.sequence(
								Actions.parallel(
										Actions.moveTo(20, 290, 1.5f, Interpolation.pow2Out),
										Actions.rotateTo(0, 1.5f, Interpolation.pow2Out)
									),
								Actions.parallel(
										Actions.moveTo(72, 285, 0.5f, Interpolation.pow2Out),
										Actions.scaleTo(0.5f, 0.5f, 0.5f, Interpolation.pow2Out)
								),
								Actions.run(new Runnable(){
									@Override
									public void run() {
										AudioManager.getInstance().playSound("openElectricLock");
										
										// Защита убирается из инвентаря
										combination02.removeFromInventory();
										
										// Мигающие значки гаснут, появляется "ОК"
										cross.clearActions();
										cross.addAction(Actions.fadeOut(1));
										
										bigBattery.clearActions();
										bigBattery.addAction(Actions.fadeOut(1));
										
										ok.addAction(Actions.fadeIn(1));
										
										floor.openDoors();
									}							
								}
								)
						));
				}				
			}		
		});
		floor.addActor(batteryHolder);
		
		// Крест на табличке
		cross = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("cross"));
		cross.setPosition(65, 334);
		cross.setTouchable(Touchable.disabled);
		// The cross starts visible and fades out, while bigBattery starts at alpha 0 and fades in.
		// On a 2 s cycle they alternate at almost the same spot.
		cross.addAction(
			Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
					Actions.fadeOut(1, Interpolation.exp10),
					Actions.fadeIn(1, Interpolation.exp10)
				)
			)
		);
		floor.addActor(cross);
		
		bigBattery = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("bigBattery"));
		bigBattery.setPosition(67, 333);
		bigBattery.setColor(1, 1, 1, 0);
		bigBattery.setTouchable(Touchable.disabled);
		bigBattery.addAction(
			Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.fadeIn(1, Interpolation.exp10),
				Actions.fadeOut(1, Interpolation.exp10)
				)
			)
		);
		
		floor.addActor(bigBattery);
		
		ok = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("ok"));
		// "OK" sits at the same spot as the indicators and stays invisible until the holder
		// accepts the protection.
		ok.setPosition(64, 333);
		ok.setColor(1, 1, 1, 0);
		ok.setTouchable(Touchable.disabled);
		floor.addActor(ok);
		
		// Помощник
		((Screen)Game.getInstance().getScreen()).getHelpPointer().addAction(
				Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2),
				Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow2)
				)
		));
						
		// Подсказки
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("help/help00"));
		// Three image-and-text pairs, help00 through help02, are added in order.
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor003.help00"));

		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor003.help01"));

		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor003_.atlas")).findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor003.help02"));

	}


	@Override
	public void act(float delta) {
		super.act(delta);

		// Если комбинация батареек или пластырь не в инвентаре - убираем помощника
		if ((combination01 == null)||(!combination01.isInInventory())||(tape == null)||(!tape.isInInventory())){
			((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(false);
			// The pointer is shown only while both the battery combination and the tape are in the
			// inventory.
			return;
		} 
		
		((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(true);
		// If combination01 is already selected, the pointer marks the tape's cell; otherwise it
		// marks combination01's cell. In both cases it is offset by +40 and -50, so a cell at
		// (100, 20) puts the pointer at (140, -30). The pointer is hidden if the tape has no cell.
		if (combination01.getCurrentCell().isActive()){
			// Если комбинация уже активна указываем на пластырь
			if (tape.getCurrentCell()!=null){
				((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(tape.getCurrentCell().getX() + 40, tape.getCurrentCell().getY() - 50);
			} else {
				((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(false);
			}
		} else {
			// Иначе указываем на комбинацию батареек
			((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(combination01.getCurrentCell().getX() + 40, combination01.getCurrentCell().getY() - 50);
		}
		
	}

	/**
	 * Satisfies IGameScene with the space floor built in create().
	 */
	@Override
	public IFloor getFloor() {	
		// Возвращаем этаж
		return floor;	
	}
}
