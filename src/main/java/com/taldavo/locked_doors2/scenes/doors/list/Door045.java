/*
 * Builds and runs the level 45 puzzle on an underwater floor that leads to Door046. The player
 * combines the pistol with a bullet into an armed pistol and shoots each of three locks. A shared
 * click listener starts the pistol and smoke skeleton animations, the pistol's "hit" event removes
 * the chosen lock, and its "complete" event hands the pistol back with the next bullet enabled or,
 * once no lock remains, enables the floor's cover and underwater controls. Separately, a knife
 * opens the conch to reveal a handle, the handle used on the lock plate brings in the lever, and
 * spinning the lever plays a staggered lock animation that ends by opening the doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door045 extends GameScene implements IGameScene {
	/**
	 * Two images for the conch: the closed one takes the knife, and the opened one starts hidden
	 * at alpha 0 and fades in in its place.
	 */
	private ExtendedImage conchOpened;
	private ExtendedImage conchClosed;

	/**
	 * Appears from the conch and is used on lock00; once picked, its region switches to the lever
	 * art.
	 */
	private Entity handle;
	/**
	 * pistol plus a bullet combines into armedPistol. Only armedPistol can shoot a lock, and
	 * pistol is handed back after each shot while locks remain.
	 */
	private Entity pistol;
	private Entity armedPistol;
	private Entity knife;
	/**
	 * One bullet per lock. Only bullet00 is clickable at first; the complete handler enables the
	 * others one at a time.
	 */
	private Entity bullet00;
	private Entity bullet01;
	private Entity bullet02;

	private ExtendedImage skeleton;
	private ExtendedImage lockLeft;
	private ExtendedImage lockRight;
	private ExtendedImage lockCenter;
	/**
	 * Lock being shot. It is non-null from the click that fires until the hit event removes it,
	 * which blocks a second shot in the meantime.
	 */
	private ExtendedImage selectedLock;

	private FloorUnderwater floor;

	/**
	 * Hidden and untouchable until the handle is used on lock00.
	 */
	private ExtendedImage lever;
	/**
	 * lock00 is the clickable plate. lock01 to lock05 start transparent and untouchable and only
	 * flash during the lever sequence.
	 */
	private Image lock00;
	private Image lock01;
	private Image lock02;
	private Image lock03;
	private Image lock04;
	private Image lock05;

	/**
	 * Skeleton-animated pistol and smoke. Events from pistolView decide the outcome of each shot.
	 */
	private ExtendedImage pistolView;
	private ExtendedImage smokeView;

	/**
	 * Shared by all three big locks, with event.getTarget() telling which one was clicked. It acts
	 * only with armedPistol active and no shot pending.
	 */
	private ClickListener lockClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float fX, float fY) {
			if (getInventory().getActiveCell() != null
					&& getInventory().getActiveCell().getEntity().equals(armedPistol)
					&& selectedLock == null) {
				AudioManager.getInstance().playSound("windInventory");

				// The shot uses up the armed pistol; the complete handler pushes the plain pistol
				// back.
				armedPistol.removeFromInventory();

				pistolView.play("shot", false);
				smokeView.play("shot", false);

				// Kept for the hit handler, which hides and removes this lock when the animation
				// reaches that event.
				selectedLock = (ExtendedImage) event.getTarget();
			}
		}
	};

	@Override
	public void create() {
		// The level index 45 is given to both the inventory and the floor.
		this.getInventory().setLevelIndex(45);

		floor = new FloorUnderwater(true);
		floor.setNextLevel(Door046.class);
		addActor(floor);
		floor.setLevelIndex(45);

		// The listener below reads lever and lock01 to lock05, which are assigned later in create.
		// This works because clicks only arrive after create returns.
		lock00 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock00"));
		lock00.setPosition(125, 202);
		lock00.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float fX, float fY) {
				if (getInventory().getActiveCell() != null
						&& getInventory().getActiveCell().getEntity().equals(handle)) {
					AudioManager.getInstance().playSound("windInventory");
					getInventory().getActiveCell().reset();

					// Example: the lever starts centred at x = 240 - width/2, y = -100. Over 0.4 s
					// it turns from 45 to 0 degrees and slides to (177, 241), already opaque and
					// clickable.
					lever.setPosition(240 - lever.getWidth() / 2, -100);
					lever.setColor(Color.WHITE);
					lever.setTouchable(Touchable.enabled);
					lever.addAction(Actions.parallel(Actions.rotateBy(-45, 0.4f), Actions.moveTo(177, 241, 0.4f)));
				}
			}
		});
		floor.addActor(lock00);

		lever = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
		lever.setPosition(177, 241);
		// Pivot for both the entry turn and the later 360 degree spin.
		lever.setOrigin(53, 67);
		lever.setTouchable(Touchable.disabled);
		lever.setColor(1, 1, 1, 0);
		lever.setRotation(45);
		lever.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float fX, float fY) {
				AudioManager.getInstance().playSound("spell");
				// One spin only: clicks during it are not taken.
				lever.setTouchable(Touchable.disabled);
				// After a full one-second turn, the lever and lock00 fade out and stop taking
				// clicks.
				lever.addAction(Actions.sequence(Actions.rotateBy(360, 1), Actions.run(new Runnable() {
					@Override
					public void run() {
						lever.addAction(Actions.fadeOut(0.5f));
						lever.setTouchable(Touchable.disabled);

						lock00.setTouchable(Touchable.disabled);
						lock00.addAction(Actions.fadeOut(0.5f));

						// The lock parts flash one after another, then the doors open
						lock01.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
							@Override
							public void run() {
								AudioManager.getInstance().playSound("metalDoor");
							}
						})));
						// Timing: lock01 flashes from 0 to 1 s and each following part starts 0.5
						// s later. lock05 fades in from 2 to 2.5 s and stays visible. metalDoor
						// sounds at about 1 s and 2 s.
						lock02.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)));
						lock03.addAction(Actions.sequence(Actions.delay(1), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
							@Override
							public void run() {
								AudioManager.getInstance().playSound("metalDoor");
							}
						})));
						lock04.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)));
						lock05.addAction(Actions.sequence(Actions.delay(2), Actions.fadeIn(0.5f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// The doors open only here, at the end of the lever sequence.
								floor.openDoors();
							}
						})));

					}
				})));
			}
		});
		floor.addActor(lever);

		lock01 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock01"));
		lock01.setColor(1, 1, 1, 0);
		// The flash parts ignore touches, so clicks pass through to lock00 and the lever beneath
		// them.
		lock01.setTouchable(Touchable.disabled);
		lock01.setPosition(120, 200);
		floor.addActor(lock01);

		lock02 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock02"));
		lock02.setColor(1, 1, 1, 0);
		lock02.setTouchable(Touchable.disabled);
		lock02.setPosition(120, 196);
		floor.addActor(lock02);

		lock03 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock03"));
		lock03.setColor(1, 1, 1, 0);
		lock03.setTouchable(Touchable.disabled);
		lock03.setPosition(120, 192);
		floor.addActor(lock03);

		lock04 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock04"));
		lock04.setColor(1, 1, 1, 0);
		lock04.setTouchable(Touchable.disabled);
		lock04.setPosition(118, 189);
		floor.addActor(lock04);

		lock05 = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock05"));
		lock05.setColor(1, 1, 1, 0);
		lock05.setTouchable(Touchable.disabled);
		lock05.setPosition(98, 187);
		floor.addActor(lock05);

		skeleton = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("skeleton"));
		skeleton.setCenteredPosition(370, 224);
		skeleton.setName("skeleton");
		floor.addActor(skeleton);

		lockRight = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("lockRight"));
		lockRight.setCenteredPosition(353, 100);
		// All three locks share lockClickListener. Adding or removing a lock means changing both
		// this wiring and the visibility count in the complete handler.
		lockRight.addListener(this.lockClickListener);
		lockRight.setName("lockRight");
		floor.addActor(lockRight);

		lockLeft = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("lockLeft"));
		lockLeft.setCenteredPosition(117, 100);
		lockLeft.addListener(this.lockClickListener);
		lockLeft.setName("lockLeft");
		floor.addActor(lockLeft);

		lockCenter = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("lockCenter"));
		lockCenter.setCenteredPosition(233, 64);
		lockCenter.addListener(this.lockClickListener);
		lockCenter.setName("lockCenter");
		floor.addActor(lockCenter);

		conchClosed = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("conchClosed"));
		conchClosed.setCenteredPosition(259, -506);
		conchClosed.setName("conchClosed");
		conchClosed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float fX, float fY) {
				if (getInventory().getActiveCell() != null
						&& getInventory().getActiveCell().getEntity().equals(knife)) {
					AudioManager.getInstance().playSound("windInventory");

					knife.removeFromInventory();

					// The closed conch fades out and is then hidden; hidden actors receive no
					// hits, so it cannot take the knife again.
					conchClosed.addAction(Actions.sequence(
							Actions.fadeOut(0.5f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									conchClosed.setVisible(false);
								}
							})
					));
					conchOpened.setVisible(true);
					conchOpened.addAction(Actions.sequence(Actions.fadeIn(0.5f)));

					// The handle starts invisible and transparent. It is made visible first so the
					// fade-in shows and it can be picked.
					handle.setVisible(true);
					handle.addAction(Actions.fadeIn(0.5f));
				}
			}
		});
		floor.addActor(conchClosed);
		conchOpened = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("conchOpened"));
		conchOpened.setVisible(false);
		conchOpened.setColor(1, 1, 1, 0);
		conchOpened.setCenteredPosition(252, -474);
		conchOpened.setName("conchClosed");
		floor.addActor(conchOpened);

		handle = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("handle"));
		// Once picked, the handle shows the lever region from the floor005 atlas.
		handle.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
		handle.setVisible(false);
		handle.setColor(1, 1, 1, 0);
		handle.setCenteredPosition(310, -504);
		floor.addActor(handle);

		pistol = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("pistol"));
		pistol.setCenteredPosition(453, 177);
		pistol.setName("pistol");
		floor.addActor(pistol);

		// Uses the pistol art and stays hidden until a combination yields it.
		armedPistol = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("pistol"));
		armedPistol.setVisible(false);
		armedPistol.setName("armedPistol");
		floor.addActor(armedPistol);

		knife = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("knife"));
		knife.setCenteredPosition(356, 209);
		knife.setName("knife");
		floor.addActor(knife);

		bullet00 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("bullet"));
		bullet00.setCenteredPosition(95, 39);
		bullet00.setName("bullet00");
		floor.addActor(bullet00);

		bullet01 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("bullet"));
		bullet01.setCenteredPosition(423, 49);
		bullet01.setName("bullet01");
		// bullet01 and bullet02 ignore touches until the complete handler enables them.
		bullet01.setTouchable(Touchable.disabled);
		floor.addActor(bullet01);

		bullet02 = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("bullet"));
		bullet02.setCenteredPosition(82, 139);
		bullet02.setTouchable(Touchable.disabled);
		bullet02.setName("bullet02");
		floor.addActor(bullet02);

		// The cover and underwater controls stay disabled until every lock has been shot.
		floor.getCover().setTouchable(Touchable.disabled);
		floor.getGoUnderwater().setTouchable(Touchable.disabled);

		// Combination table: pistol with its current part gives armedPistol, and every bullet with
		// pistol gives armedPistol. Only pistol's part changes later, first to bullet02 and then
		// to bullet01.
		pistol.setPartEntity(bullet00);
		pistol.setResultEntity(armedPistol);
		bullet00.setPartEntity(pistol);
		bullet00.setResultEntity(armedPistol);
		bullet01.setPartEntity(pistol);
		bullet01.setResultEntity(armedPistol);
		bullet02.setPartEntity(pistol);
		bullet02.setResultEntity(armedPistol);

		pistolView = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("pistol"));
		// Loads the "pistol" skeleton from floor045.skel. Its shot animation raises the hit and
		// complete events handled below.
		pistolView.loadSkeleton("animations/floor045.skel", (TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas"), "pistol");
		pistolView.setSkeletonActive(true);
		pistolView.setPosition(0, 0);
		pistolView.setOrigin(6, 76);
		pistolView.setName("pistolView");
		floor.addActor(pistolView);

		smokeView = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("smoke"));
		smokeView.loadSkeleton("animations/floor045.skel", (TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas"), "smoke");
		smokeView.setSkeletonActive(true);
		smokeView.setPosition(0, 0);
		smokeView.setOrigin(0, 0);
		// The smoke is only played and never takes touches.
		smokeView.setTouchable(Touchable.disabled);
		smokeView.setName("smokeView");
		floor.addActor(smokeView);

		pistolView.addEventListener("hit", new Runnable() {
			@Override
			public void run() {
				// Does nothing when no lock is pending. The field is cleared so the next click can
				// fire again.
				if (selectedLock != null) {
					selectedLock.setVisible(false);
					selectedLock.remove();
					selectedLock = null;

					AudioManager.getInstance().playSound("shot");
				}
			}
		});
		pistolView.addEventListener("complete", new Runnable() {
			@Override
			public void run() {
				// Counts the locks still visible; the lock just hit was hidden in the hit handler,
				// so it is not counted. Example: after the first shot two remain and bullet02
				// becomes the pistol's part. After the second, one remains and bullet01 is used.
				// After the third, none remain and the floor controls are enabled.
				int locksLeft = 0;

				if (lockLeft.isVisible())
					locksLeft++;

				if (lockRight.isVisible())
					locksLeft++;

				if (lockCenter.isVisible())
					locksLeft++;

				if (locksLeft > 0) {
					// Give the pistol back and unlock the next bullet for reloading
					floor.addActor(pistol);
					pistol.setPosition(0, 0);
					pistol.pushToInventory();

					if (locksLeft == 2) {
						bullet02.setTouchable(Touchable.enabled);
						pistol.setPartEntity(bullet02);
					}
					else if (locksLeft == 1) {
						bullet01.setTouchable(Touchable.enabled);
						pistol.setPartEntity(bullet01);
					}
				}
				else {
					floor.getGoUnderwater().setTouchable(Touchable.enabled);
					floor.getCover().setTouchable(Touchable.enabled);
				}
			}
		});

		// Three tutorial pages are added in order, each an image followed by its translated text.
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor045.help00"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor045.help01"));
		getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor045_.atlas")).findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor045.help02"));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public IFloor getFloor() {
		return this.floor;
	}
}
