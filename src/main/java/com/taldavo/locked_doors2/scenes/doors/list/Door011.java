/*
 * Builds level 11, a laboratory floor where the player picks up an empty bottle, puts it on a
 * table, solves a drag-and-drop molecule puzzle to fill it, and uses the full bottle on the doors
 * to open them. create wires up every actor and listener once, and after that progress is driven
 * only by input callbacks that share the fields below. Taking the empty bottle locks the table at
 * x 0. Placing the bottle sets isEmptyBottlePlaced, which makes the next table click open the
 * puzzle overlay. Solving the puzzle swaps the empty bottle image for the full bottle entity.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorBrokenLaboratory;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import java.util.ArrayList;

public class Door011 extends GameScene implements IGameScene {

	/**
	 * Click area on the floor that accepts the full bottle; it is disabled once used so the door
	 * sequence starts only once.
	 */
	private Region doorsRegion;
	
	/**
	 * Floor entity that the player clicks to take the empty bottle into the inventory.
	 */
	private Entity bottleEmpty;
	
	/**
	 * bottleEmptyOnTable is a separate image inside the table group, distinct from the inventory
	 * entity; it is hidden when the puzzle is solved.
	 */
	private ExtendedImage tableBackground, bottleEmptyOnTable;
	/**
	 * Hidden until the molecule puzzle is solved; it is the item the doors region checks for.
	 */
	private Entity bottleFull;
	/**
	 * table groups the background and the bottle image so they slide together; minigame is the
	 * puzzle overlay, which starts transparent and untouchable.
	 */
	private Group table, minigame;
	private Group lowerLayer, upperLayer;
	
	/**
	 * Set once the empty bottle is used on the table; from then on a table click opens the puzzle
	 * instead of checking the inventory.
	 */
	private boolean isEmptyBottlePlaced;
	
	private FloorBrokenLaboratory floor;
	
	/**
	 * One drop slot of the puzzle: a fixed x, y in minigame coordinates, the name a molecule must
	 * have to count as correct, and molecula, which holds the snapped image or null when the slot
	 * is empty. A snapped molecule stores its target as its user object, so the link is kept in
	 * both directions.
	 */
	public class MoleculaTarget {
		
		public ExtendedImage molecula;
		public float x, y;
		public String name;
		
		public MoleculaTarget(float tX, float tY, String tName) {
			x = tX;
			y = tY;
			name = tName;
		}
		
	}
	/**
	 * Shared by all seven molecule images; event.getTarget() is the molecule being dragged.
	 */
	private DragListener moleculaDragListener =  new DragListener() {
		
		// Grab point in the molecule's local coordinates, recorded at drag start.
		private float startX, startY;
		
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			AudioManager.getInstance().playSound("tap");
			return super.touchDown(event, x, y, pointer, button);
		}
		
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			AudioManager.getInstance().playSound("tap");
			super.touchUp(event, x, y, pointer, button);
		}
		
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			startX = x;
			startY = y;
			// Picking up a snapped molecule clears both links, so its slot counts as empty again
			// and can take another molecule.
			if(event.getTarget().getUserObject() != null) {
				((MoleculaTarget)event.getTarget().getUserObject()).molecula = null;
				event.getTarget().setUserObject(null);
			}
		}
		// Coordinates are local to the molecule, which moves on every call, so x - startX is the
		// pointer movement since the previous drag event; adding it keeps the grab point under the
		// finger.
		public void drag(InputEvent event, float x, float y, int pointer) {
			event.getTarget().setPosition(event.getTarget().getX() + x - startX, event.getTarget().getY() + y - startY);
		}
		
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			
			// Snaps to the first target less than 35 units from the molecule's bottom-left corner.
			// For example, a molecule dropped at (20, 230) is about 14.4 units from the target at
			// (12, 218), so it snaps to (12, 218). If that target is already occupied, the loop
			// stops and the molecule stays where it was dropped.
			for(MoleculaTarget target : targets) {
				if(Vector2.dst(target.x, target.y, event.getTarget().getX(), event.getTarget().getY()) < 35) {
					if(target.molecula == null) {
						target.molecula = (ExtendedImage) event.getTarget();
						event.getTarget().setPosition(target.x, target.y);
						event.getTarget().setUserObject(target);
					}
					break;
				}
			}
			
			// The puzzle is solved only when every target holds a molecule whose name equals the
			// target's name; any empty or wrong slot returns early. Targets and molecules both
			// number four o, one s and two h.
			for(MoleculaTarget target : targets) {
				if(!(target.molecula != null && target.molecula.getName().equals(target.name)))
					return;
			}
			
			// Disabling touch first stops the fading overlay from taking more drags.
			minigame.setTouchable(Touchable.disabled);
			minigame.addAction(Actions.fadeOut(0.5f));
			bottleEmptyOnTable.setVisible(false);
			bottleFull.setVisible(true);
			
			AudioManager.getInstance().playSound("spell");
		};
		
	};
	
	/**
	 * Slides the table horizontally until the empty bottle is taken, which removes this listener.
	 */
	private DragListener tableDragListener = new DragListener() {
		
		private float startX;
		
		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			
			// A move is applied only if the new x stays strictly between -200 and 0. For example,
			// at -10 a delta of -15 gives -25 and is kept, while +15 would give 5 and is ignored.
			// The y position is always forced to 0.
			if(table.getX() + x - startX < 0 && table.getX() + x - startX > -200) {
				table.setPosition(table.getX() + x - startX, 0);
			}
			
		}
		
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			startX = x;
			AudioManager.getInstance().playSound("dragTable");
		}
		
	};
	
	private ArrayList<MoleculaTarget> targets;
	
	/**
	 * Returns the floor built in create, so the result is null before create has run.
	 */
	@Override
	public IFloor getFloor() {
		return floor;
	}
	
	/**
	 * Builds the whole scene. Listeners created here refer to fields such as bottleFull, minigame
	 * and targets that are assigned later in this method, and they read them only when input
	 * arrives.
	 */
	@Override
	public void create() {
		
		getInventory().setLevelIndex(11);
		
		floor = new FloorBrokenLaboratory();
		floor.setNextLevel(Door012.class);
		
		addActor(floor);
		floor.setLevelIndex(11);
		
		doorsRegion = new Region(134, 171, 212, 259);
		
		doorsRegion.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Reacts only when the selected inventory item is the full bottle; any other click
				// does nothing.
				if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(bottleFull)) {
					
					AudioManager.getInstance().playSound("windInventory");
					// Re-parents the bottle onto the floor so it can be animated in floor
					// coordinates.
					floor.addActor(bottleFull);
					doorsRegion.setTouchable(Touchable.disabled);
					
					// The centred origin makes the spin and scaling pivot around the bottle's
					// middle.
					bottleFull.setOrigin(bottleFull.getWidth() / 2, bottleFull.getHeight() / 2);
					bottleFull.setPosition(210, -60);
					// The bottle rises from (210, -60) to (210, 250) in 0.7 s, accelerating while
					// turning once and shrinking to 0.8. Then the glass sound plays, and in the
					// final 0.2 s it grows to 1.3 and fades. The doors open at the start of that
					// last step, because a run action inside a parallel fires immediately.
					bottleFull.addAction(Actions.sequence(
							Actions.parallel(
							Actions.moveTo(210, 250, 0.7f, Interpolation.pow2In),
							Actions.rotateBy(360, 0.7f),
							Actions.scaleTo(0.8f, 0.8f, 0.7f)),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									AudioManager.getInstance().playSound("brokenGlass");
								}
							}),
							Actions.parallel(
							Actions.scaleTo(1.3f, 1.3f, 0.2f),
							Actions.fadeOut(0.2f),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									AudioManager.getInstance().playSound("openDoors");
									floor.openDoors();
								}
							}))));
					// Runs right away, not after the animation finishes.
					getInventory().getActiveCell().reset();
				}
				
			}
			
		});
		floor.addActor(doorsRegion);
		
		isEmptyBottlePlaced = false;
		
		// A click adds the bottle to the inventory if it isn't there already.
		bottleEmpty = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("bottleEmpty"), new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!bottleEmpty.isInInventory())
					bottleEmpty.pushToInventory();
					
					// Detaches the drag listener and moves the table back to (0, 0) over 0.5 s, so
					// the table stays fixed for the rest of the level.
					table.removeListener(tableDragListener);
					table.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.pow2));
			}
			
		});
		bottleEmpty.setPosition(300, 20);
		floor.addActor(bottleEmpty);
		
		table = new Group();
		table.addListener(tableDragListener);
		table.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This check comes first, so after placement a table click only opens the puzzle.
				// Disabling the table keeps clicks from reopening it while the overlay is shown.
				if(isEmptyBottlePlaced) {
					minigame.setTouchable(Touchable.enabled);
					minigame.addAction(Actions.fadeIn(0.5f));
					table.setTouchable(Touchable.disabled);

				} else if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(bottleEmpty)) {
					AudioManager.getInstance().playSound("windInventory");
					AudioManager.getInstance().playSound("tapWood");
					getInventory().getActiveCell().reset();
					bottleEmptyOnTable.addAction(Actions.parallel(Actions.rotateTo(0, 0.3f), Actions.moveTo(220, 100, 0.3f)));
					isEmptyBottlePlaced = true;

				}
			}
		});
		
		tableBackground = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("table"));
		table.addActor(tableBackground);
		bottleEmptyOnTable = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("bottleEmpty"));
		bottleEmptyOnTable.setPosition(230, -60);
		bottleEmptyOnTable.setRotation(45);
		table.addActor(bottleEmptyOnTable);
		floor.addActor(table);
		
		bottleFull = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("bottleFull"));
		// Same coordinates the placed bottle moves to inside the table; since the table is held at
		// (0, 0) after pickup, the full bottle appears where the empty one stood.
		bottleFull.setPosition(220, 100);
		bottleFull.setVisible(false);
		floor.addActor(bottleFull);
		
		minigame = new Group();
		
		ExtendedImage minigameBackground = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("microscope"));
		minigame.addActor(minigameBackground);
		
		// lowerLayer holds the molecule images and is drawn after the microscope background.
		lowerLayer = new Group();
		minigame.addActor(lowerLayer);
		
		upperLayer = new Group();
		minigame.addActor(upperLayer);
		
		// Each molecule's name is the key compared with the target names; the centred origin is
		// set on every molecule.
		ExtendedImage moleculaH01 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("h"));
		moleculaH01.setPosition(8, 26);
		moleculaH01.setName("h");
		moleculaH01.setOrigin(moleculaH01.getWidth() / 2, moleculaH01.getHeight() / 2);
		moleculaH01.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaH01);
		
		ExtendedImage moleculaH02 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("h"));
		moleculaH02.setPosition(-2, 465);
		moleculaH02.setName("h");
		moleculaH02.setOrigin(moleculaH02.getWidth() / 2, moleculaH02.getHeight() / 2);
		moleculaH02.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaH02);
		
		ExtendedImage moleculaS01 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("s"));
		moleculaS01.setPosition(157, 437);
		moleculaS01.setName("s");
		moleculaS01.setOrigin(moleculaS01.getWidth() / 2, moleculaS01.getHeight() / 2);
		moleculaS01.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaS01);
		
		ExtendedImage moleculaO01 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("o"));
		moleculaO01.setPosition(99, 146);
		moleculaO01.setName("o");
		moleculaO01.setOrigin(moleculaO01.getWidth() / 2, moleculaO01.getHeight() / 2);
		moleculaO01.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaO01);
		
		ExtendedImage moleculaO02 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("o"));
		moleculaO02.setPosition(299, 192);
		moleculaO02.setName("o");
		moleculaO02.setOrigin(moleculaO02.getWidth() / 2, moleculaO02.getHeight() / 2);
		moleculaO02.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaO02);
		
		ExtendedImage moleculaO03 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("o"));
		moleculaO03.setPosition(331, 477);
		moleculaO03.setName("o");
		moleculaO03.setOrigin(moleculaO03.getWidth() / 2, moleculaO03.getHeight() / 2);
		moleculaO03.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaO03);
		
		ExtendedImage moleculaO04 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("o"));
		moleculaO04.setPosition(374, 41);
		moleculaO04.setName("o");
		moleculaO04.setOrigin(moleculaO04.getWidth() / 2, moleculaO04.getHeight() / 2);
		moleculaO04.addListener(moleculaDragListener);
		lowerLayer.addActor(moleculaO04);
		
		// Seven slots in minigame coordinates. Their order only decides which slot wins when a
		// drop lands within 35 units of two of them.
		targets = new ArrayList<MoleculaTarget>();
		targets.add(new MoleculaTarget(12,  218, "o"));
		targets.add(new MoleculaTarget(58,  376, "o"));
		targets.add(new MoleculaTarget(111, 277, "s"));
		targets.add(new MoleculaTarget(225, 356, "o"));
		targets.add(new MoleculaTarget(195, 196, "o"));
		targets.add(new MoleculaTarget(250, 93,  "h"));
		targets.add(new MoleculaTarget(335, 296, "h"));
		
		// The overlay starts fully transparent and ignores input until the table opens it.
		minigame.setColor(1, 1, 1, 0);
		minigame.setTouchable(Touchable.disabled);
		
		Image cross = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("cross"));
		// Places the close button at the right edge of the microscope image, 10 units below its
		// top.
		cross.setPosition(minigameBackground.getWidth() - cross.getWidth(), minigameBackground.getHeight() - cross.getHeight() - 10);
		// Closing leaves placed molecules where they are and re-enables the table, so a later
		// table click reopens the puzzle in the same state.
		cross.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				minigame.setTouchable(Touchable.disabled);
				table.setTouchable(Touchable.enabled);
				minigame.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
			}
		});
		minigame.addActor(cross);
		floor.addActor(minigame);
		
		// Image and text pairs are inserted in display order, and each text key matches the name
		// of its image.
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help00"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help01"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help02"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help03"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help03"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help05"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help05"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help06"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help06"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor011_.atlas")).findRegion("help/" + "help07"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor011.help07"));
		
	}

}
