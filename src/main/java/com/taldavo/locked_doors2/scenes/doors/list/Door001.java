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
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Сцена уровня (этажа/комнаты)
 * <br/><br/>
 * Отображение комнаты с дверью и небольшой подсказкой
 * <br/> Требуется достичь 2 цели
 * <br/> 1) Понять что необходимо нажать на кнопку
 * <br/> 2) Добраться до двери и нажать на неё
 *
 */
public class Door001 extends GameScene implements IGameScene {

	/**
	 * Игровой этаж, включая дверь
	 */
	private FloorClassic floor;

	/**
	 * Кнопка, она же запускает открытие двери
	 */
	private ExtendedImage buttonOff;

	/**
	 * Кнопка нажата
	 */
	private ExtendedImage buttonOn;



	/**
	 * Создание сцены
	 */
	@Override
	public void create() {		

		// Установка номера уровня для сохранения инвентаря (начальный уровень)
		getInventory().setLevelIndex(1);

		// Фон
		floor = new FloorClassic(false);

		// Следующий уровень
		floor.setNextLevel(Door002.class);
		// The floor goes onto the scene first; the buttons are then added to the floor, not the
		// scene, so they share its position and draw over it.
		addActor(floor);

		// Установка номера комнаты (этаж)
		floor.setLevelIndex(1);

		// Кнопка  (выключена)
		buttonOff = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor001_.atlas")).findRegion("buttonOff"));
		// Doubles the clickable area around the small button sprite.
		buttonOff.setHitAreaScale(2);
		buttonOff.setName("buttonOff");
		buttonOff.setPosition(80, 300);
		// Uses buttonOn, which is assigned further down in create(); this works only because
		// clicks arrive after create() has finished.
		buttonOff.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Звук нажатия
				AudioManager.getInstance().playSound("bigButtonClick");

				// Отключение клика
				buttonOff.setTouchable(Touchable.disabled);

				// Кнопка включена
				buttonOn.setVisible(true);
				// Starts from the zero alpha set below, so the pressed button fades in over 0.5 s.
				buttonOn.addAction(Actions.fadeIn(.5f));

				// "Помощник"
				((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(240, 440);

				// Открываем двери
				floor.openDoors();

			}			
		});
		// buttonOff is added before buttonOn, so the pressed image draws on top at the same spot
		// (80, 300).
		floor.addActor(buttonOff);

		// Кнопка  (включена)
		buttonOn = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor001_.atlas")).findRegion("buttonOn"));
		buttonOn.setPosition(80, 300);
		buttonOn.setVisible(false);
		// Alpha 0 as well as hidden, so setVisible(true) in the click handler shows nothing until
		// the fade-in runs.
		buttonOn.setColor(1, 1, 1, 0);
		floor.addActor(buttonOn);

		// "Помощник"
		((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(true);
		((Screen)Game.getInstance().getScreen()).getHelpPointer().setPosition(buttonOff.getX(), buttonOff.getY()-25+150);
		((Screen)Game.getInstance().getScreen()).getHelpPointer().addAction(
				Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
						Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2),
						Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow2))));

		// Подсказки
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor001_.atlas")).findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor001.help00"));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public IFloor getFloor() {	
		// Возвращаем этаж
		return floor;	
	}

}
