/*
 * Common contract for floors: door opening, level index and next-level scene.
 */
package com.taldavo.locked_doors2.entities.floors;

public interface IFloor {
	void openDoors();
	void setLevelIndex(int levelIndex);
	int getLevelIndex();
	void setNextLevel(Class nextLevel);
	Class getNextLevel();
}
