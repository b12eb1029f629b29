/*
 * Builds level sixteen, a sliding puzzle of 15 pieces on a 4×4 board, held in a group that starts
 * at a fifth of its size. While the board is shrunk, tapping a piece scales the board up. After
 * that, a drag on a piece chooses a direction, and the piece slides one cell that way when the
 * target cell is empty and on the board. Each finished slide runs checkPuzzle, which samples every
 * cell and compares the piece it finds there with map. A full match locks and shrinks the board
 * and opens the doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import java.util.ArrayList;

public class Door016 extends GameScene implements IGameScene {

	private FloorBaroque floor;
	private Group miniGame;
	private ArrayList<ExtendedImage> parts;
	/**
	 * Holds the piece index expected at each cell, row by row from the top left. The -1 marks the
	 * bottom-right cell, which must be empty.
	 */
	private int[] map = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, -1, };
	/**
	 * Holds the starting lower-left corner of part i. The cells are 81 apart (33, 114, 195, 276),
	 * and no part starts at (276, 32), so the empty cell begins at the bottom right.
	 */
	private int[][] positions = {
			{ 33, 113 },
			{ 33, 275 },
			{ 276, 113 },
			{ 114, 275 },
			{ 276, 275 },
			{ 276, 194 },
			{ 114, 194 },
			{ 195, 32 },
			{ 33, 194 },
			{ 33, 32 },
			{ 195, 275 },
			{ 195, 113 },
			{ 195, 194 },
			{ 114, 113 },
			{ 114, 32 },
	};

	private ExtendedImage findPartAtPosition(float x, float y) {
		for (ExtendedImage part : parts) {
			// Moves the point from group coordinates into the part's local coordinates. It returns
			// the first part whose bounds contain the point, or null when the point lies in an
			// empty cell.
			ExtendedImage res = (ExtendedImage) part.hit(x - part.getX(), y - part.getY(), true);
			if (res != null)
				return res;
		}
		return null;
	}

	private void checkPuzzle() {
		int ind = 0;
		boolean isComplete = true;
		// Scan cell centres row by row, top to bottom
		for (int i = 295; i >= 52; i -= 81) {
			for (int j = 52; j <= 295; j += 81) {
				ExtendedImage part = findPartAtPosition(j, i);
				int val;
				if (part != null)
					val = (Integer) part.getUserObject();
				else
					val = -1;
				if (map[ind] != val) {
					isComplete = false;
				}
				ind++;
			}
		}
		if (isComplete) {
			miniGame.setTouchable(Touchable.disabled);
			miniGame.addAction(Actions.scaleTo(0.2f, 0.2f, 1));
			floor.openDoors();
		}
	}

	private DragListener partDragListener = new DragListener() {

		private Vector2 startPoint = new Vector2();

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// The press point is stored in the target piece's local coordinates. It is reset on
			// each press because sub() below changes it.
			startPoint.set(x, y);
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (miniGame.getScaleX() == 0.2f) {
				AudioManager.getInstance().playSound("tap");
				miniGame.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.pow2));
			} else {
				// The vector runs from the release point to the press point. For example, a press
				// at (10, 50) and a release at (10, 10) give (0, 40), an angle of 90, so a
				// downward drag moves the target cell down.
				float angle = startPoint.sub(x, y).angle();
				// Because each part's origin is half its size, this gives the piece's centre in
				// board coordinates.
				float hitX = event.getTarget().getX() + event.getTarget().getOriginX();
				float hitY = event.getTarget().getY() + event.getTarget().getOriginY();
				if (angle > 45 && angle <= 135) {
					// The 52 + 29 is 81, which is the distance between cells.
					hitY -= 52 + 29;
				} else if (angle > 135 && angle <= 225) {
					hitX += 52 + 29;
				} else if (angle > 225 && angle <= 315) {
					hitY += 52 + 29;
				} else {
					hitX -= 52 + 29;
				}
				if (findPartAtPosition(hitX, hitY) == null) {
					// Rejects target centres that fall outside the board.
					if (hitX > 0 && hitX < 389 && hitY > 0 && hitY < 389) {
						AudioManager.getInstance().playSound("windInventory");
						// Touch is disabled for the slide so that a second drag cannot start while
						// this piece is moving.
						miniGame.setTouchable(Touchable.disabled);
						event.getTarget().addAction(Actions.sequence(
								Actions.moveTo(hitX - event.getTarget().getOriginX(),
										hitY - event.getTarget().getOriginY(), 0.5f, Interpolation.pow2),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										// Enabled before the check, so a solved board stays locked.
										miniGame.setTouchable(Touchable.enabled);
										checkPuzzle();
									}
								})));
					}
				}
			}
			super.touchUp(event, x, y, pointer, button);
		}
	};

	@Override
	public void create() {
		getInventory().setLevelIndex(16);

		this.floor = new FloorBaroque();
		this.floor.setNextLevel(Door017.class);
		addActor(floor);
		floor.setLevelIndex(16);

		miniGame = new Group();
		// The group is scaled around this point, so shrinking and growing pivot on it rather than
		// on the board's corner.
		miniGame.setOrigin(-30, 300);
		miniGame.setPosition(45, 100);

		// Background
		ExtendedImage miniGameBackground = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor016_.atlas").findRegion("field"));
		miniGame.addActor(miniGameBackground);

		// Parts
		parts = new ArrayList<ExtendedImage>();
		for (int i = 0; i < 15; i++) {
			ExtendedImage part = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor016_.atlas").findRegion("part" + String.format("%02d", i)));
			int[] pos = positions[i];
			part.setPosition(pos[0], pos[1]);
			part.addListener(partDragListener);
			// The centred origin is what touchUp uses to find a piece's centre.
			part.setOrigin(part.getWidth() / 2, part.getHeight() / 2);
			part.setUserObject(i);
			part.setName("" + i);
			miniGame.addActor(part);
			parts.add(part);
		}
		floor.addActor(miniGame);
		// The board starts at 0.2 scale, which is the exact value touchUp tests for to treat the
		// first tap as "enlarge".
		miniGame.setScale(0.2f);

		// Tutorial
		getTutorialContainer().insertText(TranslationsManager.getInstance().<String> get("floor016.help00"));
	}

	@Override
	public IFloor getFloor() {
		return floor;
	}

}
