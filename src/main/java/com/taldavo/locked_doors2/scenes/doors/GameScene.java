package com.taldavo.locked_doors2.scenes.doors;

import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Scene;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.Inventory;
import com.taldavo.locked_doors2.entities.ui.TutorialContainer;

/**
 * Игровая сцена - абстрактный класс
 * 
 * Каждая сцена с уровнем должна наследоваться от данного класса
 * 
 * @see com.taldavo.locked_doors2.scenes.doors.list.Door001
 * 
 */
public abstract class GameScene extends Scene {

	/**
	 * Константы, состояния двери
	 */
	public static int DOOR_STATUS_CLOSED = 0;	// Закрыта
	public static int DOOR_STATUS_OPENED = 1;	// Открывается
	public static int DOOR_STATUS_COMPLETE = 2;	// Полностью открыта


	/**
	 * Номер уровня (комнаты)
	 */
	private int levelIndex;

	/**
	 * Контейнер для вывода подсказок
	 */
	private TutorialContainer tutorialContainer;

	/**
	 * Возвращает инвентарь
	 * @return Inventory
	 */
	public Inventory getInventory() {
		// Throws ClassCastException unless the game's current screen is a Screen; every level uses
		// this cast to reach the inventory and the help pointer.
		return ((Screen)Game.getInstance().getScreen()).getInventory();
	}

	/**
	 * Параметры сцены по умолчанию
	 */
	public void setDefaults(){
		setPosition(0, 200);
		setScale(1.0f);
	}	

	/**
	 * Возвращает контейнер для отображения подсказок
	 * @return TutorialContainer
	 */
	public TutorialContainer getTutorialContainer() {
		// Created on first use and then reused, so every insertImage/insertText call made during
		// this scene's life adds to the same container.
		if (tutorialContainer == null)
			tutorialContainer = new TutorialContainer();
		return tutorialContainer;
	}


	/**
	 * Возвращает номер комнаты
	 * @return номер комнаты
	 */
	public int getLevelIndex(){
		return levelIndex;
	}

	/**
	 * Устанавливает номер комнаты
	 * @param levelIndex
	 */
	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	/**
	 * 
	 * Показать сцену
	 * 
	 */	
	@Override
	public void show() {
		// Order matters: clear() drops the actors from any earlier show, so create() rebuilds the
		// level from scratch each time; super.show() comes last, once the scene is filled.
		setDefaults();
		clear();
		create();
		super.show();		
	}

	/**
	 * 
	 * Скрыть сцену
	 * 
	 */
	@Override
	public void hide() {
		super.hide();
	}

	/**
	 * Кнопка Назад
	 */
	@Override
	public void back() {

		// Скрываем или показываем меню
		if (Game.getInstance().gameScreen.isOnPause()){
			// Back toggles the pause menu and never leaves the scene.
			Game.getInstance().gameScreen.hidePauseMenu();
		} else 
			Game.getInstance().gameScreen.showPauseMenu();

	}
}
