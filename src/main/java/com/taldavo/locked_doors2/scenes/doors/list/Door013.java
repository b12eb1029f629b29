/*
 * Runs a five-by-five four-in-a-row game against a mage who guards a golden key. Tapping the mage
 * fades in the board. Each tap on an empty Cell places an X; isPuzzleComplete is then checked, and
 * if the player has not won, aiMove places an O. A win resets the board and then shows the key and
 * the mage's hand, while a loss or a full board resets the board and lets the mage be tapped
 * again. The key, once in the inventory, opens the padlock, whose animation ends by opening the
 * doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door013 extends GameScene implements IGameScene {

	private ExtendedImage mageBottom, mageTopNormal, mageTopFun, mageHand, field;
	private Image padlock;
	private Group mage;
	private FloorMagic floor;
	private Entity key;
	
	private Group minigame;
	private Cell[][] cells;
	
	/**
	 * Eight step vectors as {dx, dy}, covering every straight line through a square; both signs of
	 * each axis are listed, so a line of four is found whichever of its squares is tested first.
	 */
	private int[][] checkDirections = new int[][] {
			{0, -1},
			{1, -1},
			{1, 0},
			{1, 1},
			{0, 1},
			{-1, 1},
			{-1, 0},
			{-1, -1}
	};
	
	/**
	 * One 66-by-66 square of the board holding two hidden sign images; sign points to the one that
	 * is shown, or is null while the square is empty.
	 */
	public class Cell extends Group {
		
		private ExtendedImage signO, signX;
		public ExtendedImage sign;

		public Cell() {
			
			setSize(66, 66);
			
			signO = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("signO"));
			signO.setPosition(33 - signO.getWidth() / 2, 33 - signO.getHeight() / 2);
			signO.setColor(1, 1, 1, 0);
			signO.setOrigin(signO.getWidth() / 2, signO.getHeight() / 2);
			signO.setName("o");
			addActor(signO);
			
			signX = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("signX"));
			signX.setPosition(33 - signX.getWidth() / 2, 33 - signX.getHeight() / 2);
			signX.setColor(1, 1, 1, 0);
			signX.setOrigin(signX.getWidth() / 2, signX.getHeight() / 2);
			signX.setName("x");
			addActor(signX);
			
			sign = null;
			
			addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// An occupied square ignores taps, so each square takes at most one sign until
					// resetField clears it.
					if (sign != null)
						return;
					
					AudioManager.getInstance().playSound("tapWood");
					
					sign = signX;
					showSign();
					// The player's X is checked before the mage answers, so a winning move never
					// gives the AI a turn.
					if (isPuzzleComplete()) {
						
						minigame.setTouchable(Touchable.disabled);
						AudioManager.getInstance().playSound("spell");
						// resetField waits two seconds before running this, so the key appears
						// only after the signs have faded; the mage stays untouchable, so the game
						// can't be restarted after a win.
						resetField(new Runnable() {
							
							@Override
							public void run() {
								minigame.addAction(Actions.fadeOut(0.5f));
								mageHand.addAction(Actions.fadeIn(0.2f));
								mage.setTouchable(Touchable.disabled);
								key.setVisible(true);
							}
						});
						
					} else {
						
						// aiMove may itself reset the board when no square is free, and then the
						// follow-up check finds no signs and returns false.
						aiMove();
						if (isPuzzleComplete()) {
							
							AudioManager.getInstance().playSound("laugh");
							minigame.setTouchable(Touchable.disabled);
				   			// On a loss the mage is touchable again once the reset ends, so tapping it
				   			// starts a new game.
				   			resetField(new Runnable() {
							
								@Override
								public void run() {
									mage.setTouchable(Touchable.enabled);
									minigame.addAction(Actions.fadeOut(0.5f));
									mageTopFun.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1), Actions.fadeOut(0.2f)));
								}
							});
						}
					}

				}
			});
			
		}
		
		/**
		 * Places the mage's O only on an empty square; an occupied square is left as it is.
		 */
		public void putAI() {
			if (sign == null) {
				sign = signO;
				showSign();
			}
		}
		
		public ExtendedImage getSign() {
			return sign;
		}
		
		public void showSign() {
			if (sign != null) {
				// Snaps the chosen image to zero scale, then grows it back to full size while
				// fading it in over 0.2 s.
				sign.addAction(Actions.sequence(
						Actions.scaleTo(0, 0), 
						Actions.parallel(
								Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2), 
								Actions.fadeIn(0.2f)
						)
				));
			}
		}
		
	}
	
	@Override
	public IFloor getFloor() {
		return floor;
	}
	
	@Override
	public void create() {
		
		getInventory().setLevelIndex(13);
		
		floor = new FloorMagic(false);
		floor.setNextLevel(Door014.class);
		addActor(floor);
		floor.setLevelIndex(13);
		
		
		padlock = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas")).findRegion("padlock"));
		padlock.setPosition(200, 200);
		padlock.setName("padlock");
		padlock.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Only the golden key, selected in the inventory, opens the padlock; any other tap
				// does nothing.
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(key)) {
					
					AudioManager.getInstance().playSound("windInventory");
					floor.addActor(key);
					// The key is moved onto the floor and starts below the screen, then flies up
					// to the padlock at (232, 200), tilting to -45 degrees.
					key.setPosition(240, -50);
					key.removeFromInventory();
					key.addAction(Actions.sequence(
							Actions.parallel(
									Actions.moveTo(240 - 8, 200, 1.5f, Interpolation.pow2Out),
									Actions.rotateTo(-45, 1.5f, Interpolation.pow2Out)
							),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									AudioManager.getInstance().playSound("lockOpen");									
								}
							}),
							Actions.fadeOut(0.5f)
					));
					// The 1.8 s delay covers the key's 1.5 s flight and part of its fade, so the
					// padlock drops and the doors open only after the key has reached it.
					padlock.addAction(Actions.sequence(
							Actions.delay(1.8f),
							Actions.parallel(
									Actions.moveBy(0, -50, 0.5f, Interpolation.exp5),
									Actions.fadeOut(0.5f, Interpolation.exp5)
							),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									floor.openDoors();
								}
							})
					));
				}
			}
		});
		floor.addActor(padlock);
		
		mage = new Group();
		// Each tap on the mage makes the board accept taps and fades it in; resetField disables
		// the mage while a reset is running.
		mage.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				AudioManager.getInstance().playSound("windInventory");
				minigame.setTouchable(Touchable.enabled);
				minigame.addAction(Actions.fadeIn(0.5f));
				
			}
		});
		mageBottom = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("mageBottom"));
		mageBottom.setPosition(0, 0);
		mage.addActor(mageBottom);
		
		mageTopNormal = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("mageTopNormal"));
		mageTopNormal.setPosition(141, 309);
		mage.addActor(mageTopNormal);
		
		mageTopFun = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("mageTopFun"));
		mageTopFun.setPosition(160, 295);
		// mageTopFun and mageHand start fully transparent and are only faded in by the loss and
		// win runnables.
		mageTopFun.setColor(1, 1, 1, 0);
		mage.addActor(mageTopFun);
		
		mageHand = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("mageHand"));
		mageHand.setPosition(244, 200);
		mageHand.setColor(1, 1, 1, 0);
		mage.addActor(mageHand);
		
		floor.addActor(mage);
		
		key = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor006_.atlas")).findRegion("keyGold"), new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Clearing the actions stops the endless bobbing set up below before the key goes
				// to the inventory.
				key.clearActions();
				mage.addAction(Actions.fadeOut(0.5f));
				if (!key.isInInventory())
					key.pushToInventory();
			}
		});
		key.setPosition(354, 285);
		key.setName("keyGold");
		// A count of -1 repeats forever: the key bobs 20 px down and back once per second until it
		// is tapped.
		key.addAction(Actions.repeat(-1, Actions.sequence(
				Actions.moveBy(0, -20, 0.5f, Interpolation.pow2),
				Actions.moveBy(0, 20, 0.5f, Interpolation.pow2)
		)));
		key.setVisible(false);
		floor.addActor(key);
		
		minigame = new Group();
		// The board starts transparent and ignores taps until the mage is tapped.
		minigame.setTouchable(Touchable.disabled);
		minigame.setColor(1, 1, 1, 0);
		
		field = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("field"));
		field.setPosition(240 - field.getWidth() / 2, 300 - field.getHeight() / 2);
		minigame.addActor(field);
		floor.addActor(minigame);
		
		cells = new Cell[5][5];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				
				Cell c = new Cell();
				// Column j moves right and row i moves up in 66 px steps from the field's corner,
				// so cells[i][j] is indexed as row then column, and checkDirection receives (j, i)
				// as (x, y).
				c.setPosition(j * 66 + 65 + field.getX(), i * 66 + 91 + field.getY());
				minigame.addActor(c);
				cells[i][j] = c;
			}
		}
		
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor013.help00"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor013.help01"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor013_.atlas")).findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor013.help02"));
	}
	
	/**
	 * Tally of one four-square line: the signs of each kind and, if there is one, the empty square
	 * met last.
	 */
	public class CheckDirectionResponse {
		public int xCount, oCount;
		public Cell freeCell;
	}
	// Counts signs in four cells along the direction; null if the line leaves the field
	private CheckDirectionResponse checkDirection(int x, int y, int incX, int incY) {
		
		// Stepping past index 4 throws ArrayIndexOutOfBoundsException, which is caught to reject
		// lines that don't fit; for example, starting at x = 3 and going right reaches x = 5 on
		// the third step.
		try {
			CheckDirectionResponse response = new CheckDirectionResponse();
			
			for (int i = 0; i < 4; i++) {
				
				Cell cell = cells[y][x];
				
				// When a line has several empty squares, each one overwrites freeCell, so the one
				// furthest along is kept.
				if (cell.getSign() != null) {
					
					if (cell.getSign().getName().equals("x"))
						response.xCount++;
					else
						response.oCount++;
				} else
					response.freeCell = cell;
				
				x += incX;
				y += incY;
			}
			
			return response;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Looks for four equal signs in a row by checking a four-square line in each of the eight
	 * directions from every occupied square; a line of either kind returns true, so this reports a
	 * player win and a mage win alike.
	 */
	public boolean isPuzzleComplete() {
		
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				
				if (cells[i][j].getSign() == null)
					continue;
				
				for (int[] checkDirection : checkDirections) {
					
					CheckDirectionResponse checkResponse = checkDirection(j, i, checkDirection[0], checkDirection[1]);
					// A line has exactly four squares, so a count of 4 with none of the other kind
					// means all four match.
					if (checkResponse != null && ((checkResponse.xCount >= 4 && checkResponse.oCount == 0) || (checkResponse.oCount >= 4 && checkResponse.xCount == 0)))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Clears the board's logic at once by setting every sign to null while the images fade one
	 * after another; the square at row i, column j waits (i*5+j)/15 s, so the last one starts at
	 * 24/15 = 1.6 s and ends its 0.3 s fade at 1.9 s, before the runnable runs at 2 s.
	 */
	public void resetField(final Runnable runnable) {
		
		minigame.setTouchable(Touchable.disabled);
		// The mage can't reopen the board until the signs have faded and runnable has run.
		mage.setTouchable(Touchable.disabled);
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				
				if (cells[i][j].sign != null) {
					
					cells[i][j].sign.addAction(Actions.sequence(
							Actions.delay((i * 5 + j) / 15f),
							Actions.fadeOut(0.3f)
					));
					cells[i][j].sign = null;
				}
			}
		}
		
		if (runnable != null)
			addAction(Actions.sequence(Actions.delay(2), Actions.run(runnable)));
	}
	
	/**
	 * Picks the mage's square. From every X, each line of four with at least two X and no O is a
	 * threat, and the threat with the most X is chosen, with earlier ones kept on ties. The O goes
	 * on the last empty square along that line. With no threat it picks a random empty square, and
	 * with none left the game is a draw and the board resets.
	 */
	public void aiMove() {
		
		
		CheckDirectionResponse lastGoodResponse = null;
		
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				
				if (cells[i][j].getSign() == null)
					continue;
				if (!cells[i][j].getSign().getName().equals("x"))
					continue;
				
				for (int n = 0; n < checkDirections.length; n++) {
					
					CheckDirectionResponse checkResponse = checkDirection(j, i, checkDirections[n][0], checkDirections[n][1]);
					if (checkResponse != null && checkResponse.xCount >= 2 && checkResponse.oCount == 0 && checkResponse.freeCell != null) {
						
						if (lastGoodResponse == null || lastGoodResponse.xCount < checkResponse.xCount || lastGoodResponse.freeCell == null) {
							
							lastGoodResponse = checkResponse;
						}
					}
				}
			}
		}
		
		if (lastGoodResponse != null)
			lastGoodResponse.freeCell.putAI();
		else {
			
			int freeCellsCount = 0;
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 5; j++) {
					
					if (cells[i][j].sign == null)
						freeCellsCount++;
				}
			}
			
			if (freeCellsCount > 0) {
			
				int x, y;
				// Retries random coordinates until an empty square turns up; freeCellsCount > 0
				// means one exists to be found.
				do {
					x = MathUtils.random(4);
					y = MathUtils.random(4);
					
				} while (cells[y][x].getSign() != null);
				
				cells[y][x].putAI();				
				
			
			} else {
				// The player moves first, so a 13th X that doesn't win fills all 25 squares and
				// lands here: a draw, handled like a loss.
				minigame.setTouchable(Touchable.disabled);
	   			resetField(new Runnable() {
				
					@Override
					public void run() {
						mage.setTouchable(Touchable.enabled);
						minigame.addAction(Actions.fadeOut(0.5f));
						mageTopFun.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1), Actions.fadeOut(0.2f)));
					}
				});
			}
				
		}
		
	}

}
