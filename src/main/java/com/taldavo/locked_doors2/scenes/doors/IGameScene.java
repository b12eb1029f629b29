package com.taldavo.locked_doors2.scenes.doors;

import com.taldavo.locked_doors2.entities.floors.IFloor;

/**
 * Интерфейс уровня (комнаты), от которого наследуются все уровни
 *
 */
public interface IGameScene {

	/**
	 * Возвращает игровой этаж, на котором происходят все основные события
	 * @return IFloor
	 */
	public IFloor getFloor();


}
