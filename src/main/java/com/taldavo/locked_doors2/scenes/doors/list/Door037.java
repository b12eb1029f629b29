/*
 * Sets up one puzzle level: the player lights a forge, combines plate and pliers, heats the plate
 * in the fire, hammers it, cools the result in a barrel and finally uses the key on the padlock to
 * open the doors. Everything is wired inside create(): click listeners read the inventory's active
 * cell and start the next step only when the expected entity is selected. Animated ExtendedImage
 * views take over from inventory entities during the animations, and callbacks registered by name
 * hand their results back as entities. The looping fire sound is the only resource that hide()
 * stops.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door037 extends GameScene implements IGameScene, IFullscreenAdsScene {

	private FloorMagic floor;

	private ExtendedImage padlock;
	private ExtendedImage forge;
	private ExtendedImage table;
	private ExtendedImage fire;
	private Particle flame;
	private ExtendedImage hammerView;
	private ExtendedImage pliersWithPlateView;
	private ExtendedImage pliersWithHotPlateView;
	private ExtendedImage steamView;
	private ExtendedImage pliersWithKeyView;

	private Region fireRegion;
	private Region barrelRegion;

	private Entity key;
	private Entity pliersWithKey;
	private Entity plate;
	private Entity pliers;
	private Entity hammer;
	private Entity pliersWithPlate;

	private Music fireSound;
	private Group underBarrelLayer;

	@Override
	public void create() {
		// The same index is given to both the inventory and the floor.
		getInventory().setLevelIndex(37);
		floor = new FloorMagic(true);
		floor.setNextLevel(Door038.class);
		addActor(floor);
		floor.setLevelIndex(37);

		padlock = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("lock"));
		padlock.setPosition(180, 190);
		padlock.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Runs only when the selected inventory entity is the key. Other clicks on the
				// padlock do nothing.
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(key)) {
					floor.addActor(key);
					AudioManager.getInstance().playSound("windInventory");
					// The key starts below the padlock at (240, -50) and rises to (234, 190) over
					// 1.5 s. It then plays the unlock sound and fades for 0.5 s, so its sequence
					// ends 2.0 s after the click.
					key.setPosition(240, -50);
					key.removeFromInventory();
					key.addAction(sequence(moveTo(234, 190, 1.5f, Interpolation.pow2Out), run(new Runnable() {
						@Override
						public void run() {
							AudioManager.getInstance().playSound("lockOpen");
						}
					}), fadeOut(0.5f)));
					padlock.addAction(
							sequence(delay(1.8f), parallel(Actions.moveBy(0, -50, 0.5f, Interpolation.exp5), fadeOut(0.5f, Interpolation.exp5)), run(new Runnable() {
								@Override
								public void run() {
									floor.openDoors();
								}
							})));
				}
			}
		});
		floor.addActor(padlock);

		// This group is added to the floor before the forge, table and tools, so anything moved
		// into it is drawn beneath them.
		underBarrelLayer = new Group();
		floor.addActor(underBarrelLayer);

		forge = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("forge"));
		forge.setPosition(0, -600);
		floor.addActor(forge);
		fire = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("fire"));
		fire.setPosition(0, -600);
		// Hidden until the fire region is clicked. Its click listener therefore only matters once
		// the forge is lit.
		fire.setVisible(false);
		fire.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Heating needs the combined pliers-and-plate entity. The same animation name is
				// played on both the cold and the hot pliers views, so the cold one can hand over
				// to the hot one.
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(pliersWithPlate)) {
					pliersWithPlate.removeFromInventory();
					pliersWithPlateView.play("heatUpPlate", false);
					pliersWithHotPlateView.play("heatUpPlate", false);
				}
			}
		});
		floor.addActor(fire);
		flame = new Particle("particles/forgeFlame.p", "gfx", 1, 1);
		flame.setVisible(false);
		flame.setPosition(41, -480);
		floor.addActor(flame);
		// Covers the same spot as the forge and fire images at (0, -600), 100 by 200.
		fireRegion = new Region(0, -600, 100, 200);
		fireRegion.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The sound is loaded only here, so fireSound stays null if the fire is never lit.
				// hide() checks for that.
				fireSound = ResourcesManager.getInstance().get("sfx/fire.ogg");
				fireSound.setLooping(true);
				fireSound.play();
				// Hiding the region means the sound and the fade-in are started only once.
				fireRegion.setVisible(false);
				// Alpha is set to 0 before making the image visible, so it fades in over 0.5 s
				// instead of flashing at full opacity.
				fire.setColor(1, 1, 1, 0);
				fire.setVisible(true);
				fire.addAction(fadeIn(0.5f));
				flame.setVisible(true);
			}
		});
		floor.addActor(fireRegion);
		table = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("table"));
		floor.addActor(table);
		pliersWithPlate = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliersWithPlate"));
		pliersWithPlate.setVisible(false);
		pliersWithPlate.setOrigin(-10, -12);
		floor.addActor(pliersWithPlate);
		plate = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("plate"));
		plate.setPosition(95, 42);
		floor.addActor(plate);
		pliers = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliers"));
		pliers.setPosition(188, 0);
		floor.addActor(pliers);
		// Each part names the other as its partner and pliersWithPlate as the result. The
		// combination is registered in both directions.
		plate.setPartEntity(pliers);
		plate.setResultEntity(pliersWithPlate);
		pliers.setPartEntity(plate);
		pliers.setResultEntity(pliersWithPlate);
		hammer = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("hammer"));
		hammer.setPosition(318, -8);
		floor.addActor(hammer);
		steamView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("steam"));
		// The steam view shares the level's skeleton file with the other animated views. Each view
		// passes its own name as the last argument.
		steamView.loadSkeleton("animations/floor037.skel", ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas"), "steam");
		steamView.setOrigin(100, 0);
		underBarrelLayer.addActor(steamView);
		pliersWithPlateView = new ExtendedImage(
				ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliersWithPlate"));
		pliersWithPlateView.loadSkeleton("animations/floor037.skel", ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas"),
				"pliersWithPlate");
		// The three pliers views share origin (87, 101), so their rotations pivot at the same
		// point.
		pliersWithPlateView.setOrigin(87, 101);
		floor.addActor(pliersWithPlateView);
		pliersWithHotPlateView = new ExtendedImage(
				ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliersWithHotPlate"));
		pliersWithHotPlateView.loadSkeleton("animations/floor037.skel", ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas"),
				"pliersWithHotPlate");
		pliersWithHotPlateView.setOrigin(87, 101);
		pliersWithHotPlateView.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only the hammer triggers the strike. The active cell is reset, and "hitPlate"
				// plays on the hammer, hot-plate and key views together.
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(hammer)) {
					AudioManager.getInstance().playSound("windInventory");
					getInventory().getActiveCell().reset();
					hammerView.play("hitPlate", false);
					pliersWithHotPlateView.play("hitPlate", false);
					pliersWithKeyView.play("hitPlate", false);
				}
			}
		});
		floor.addActor(pliersWithHotPlateView);
		pliersWithKeyView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliersWithKey"));
		pliersWithKeyView.loadSkeleton("animations/floor037.skel", ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas"),
				"pliersWithKey");
		pliersWithKeyView.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Copies origin, rotation and position from the view onto the pliersWithKey
				// entity. The item then appears exactly where the animation left it before moving
				// to the inventory.
				pliersWithKeyView.setVisible(false);
				pliersWithKey.setOrigin(pliersWithKeyView.getOriginX(), pliersWithKeyView.getOriginY());
				pliersWithKey.setRotation(pliersWithKeyView.getRotation());
				pliersWithKey.setPosition(pliersWithKeyView.getX(), pliersWithKeyView.getY());
				pliersWithKey.setVisible(true);
				pliersWithKey.pushToInventory();
			}
		});
		pliersWithKeyView.setOrigin(87, 101);
		// Moves the view into the layer drawn behind the forge and table when the animation raises
		// "changeLayer".
		pliersWithKeyView.addEventListener("changeLayer", new Runnable() {
			@Override
			public void run() {
				underBarrelLayer.addActor(pliersWithKeyView);
			}
		});
		// When the animation raises "keyReady", the key entity is placed at the view's position
		// and pushed to the inventory. That key is what the padlock listener checks for.
		pliersWithKeyView.addEventListener("keyReady", new Runnable() {
			@Override
			public void run() {
				key.setPosition(pliersWithKeyView.getX(), pliersWithKeyView.getY());
				key.setVisible(true);
				key.pushToInventory();
			}
		});
		floor.addActor(pliersWithKeyView);
		hammerView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("hammerInventory"));
		hammerView.loadSkeleton("animations/floor037.skel", ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas"), "hammer");
		hammerView.setOrigin(88, 53);
		floor.addActor(hammerView);
		// key and pliersWithKey are created after the listeners that use them. This is fine
		// because those listeners only read the fields when clicked, by which time create() has
		// finished.
		pliersWithKey = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("pliersWithKey"));
		pliersWithKey.setVisible(false);
		floor.addActor(pliersWithKey);
		key = new Entity(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("key"));
		key.setVisible(false);
		floor.addActor(key);
		barrelRegion = new Region(290, -460, 170, 180);
		barrelRegion.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The barrel accepts only pliersWithKey. It consumes the item and shows the pliers
				// view again for the cooling animation, which plays together with the steam.
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(pliersWithKey)) {
					AudioManager.getInstance().playSound("windInventory");
					getInventory().getActiveCell().reset();
					pliersWithKeyView.setVisible(true);
					pliersWithKeyView.play("coldKey", false);
					steamView.play("coldKey", false);
				}
			}
		});
		floor.addActor(barrelRegion);
		
		// Five image and text pairs are added in order, one for each help step.
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor037.help00"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor037.help01"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor037.help02"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("help/help03"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor037.help03"));
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas> get("gfx/floors/floor037_.atlas").findRegion("help/help04"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor037.help04"));
		
	}

	@Override
	public void hide() {
		// The check is needed because the sound is only assigned once the fire has been lit.
		if (fireSound != null)
			fireSound.stop();
		super.hide();
	}

	@Override
	public IFloor getFloor() {
		return floor;
	}

}
