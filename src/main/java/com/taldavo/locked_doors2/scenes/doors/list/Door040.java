/*
 * Builds the underwater level 40 and wires its puzzle as a chain of inventory-driven clicks and
 * skeleton animation events. Clicking the alga with the machete plays a hit animation whose
 * "onMacheteHit" event slices the alga. Clicking the pipe with each pipe part fits that part and,
 * one second later, bumps the shared pipesPlaced counter. Once both parts count, the welding item
 * starts the tool's "fixPipes" animation, whose "hotLeftPipe" and "hotRightPipe" events heat each
 * joint and stop its steam. The right-hand event ends by opening the doors to Door041.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedGroup;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door040 extends GameScene implements IGameScene {

	/**
	 * Root actor of the scene: every other actor here is added to it, and getFloor hands it out.
	 */
	private FloorUnderwater floor;

	/**
	 * Inventory items that are fitted onto the pipe; each keeps its skeleton off until placed.
	 */
	private Entity pipePartRight;
	private Entity pipePartLeft;
	/**
	 * Receive the placed pipe parts; both groups are added after the pipe, so fitted parts draw
	 * over it.
	 */
	private Group layerPipeRight;
	private Group layerPipeLeft;

	private ExtendedImage alga;
	private ExtendedImage algaBack;

	private Entity machete;
	private Entity welding;
	private ExtendedImage pipe;
	private ExtendedImage pipeShadow;
	/**
	 * Parts fitted so far; the welding branch checks for at least 2, so welding needs both parts.
	 */
	private int pipesPlaced;
	/**
	 * Glow overlays for the two joints, kept invisible until a welding event fades them in.
	 */
	private ExtendedImage hotLeft;
	private ExtendedImage hotRight;
	/**
	 * Steam from the two joints; each stops once its joint has been welded.
	 */
	private Particle steamLeft;
	private Particle steamRight;
	private ExtendedGroup weldingTool;
	private ExtendedImage flame;

	@Override
	public void create() {
		// Scene inventory and floor are both set to the same index, 40.
		getInventory().setLevelIndex(40);

		floor = new FloorUnderwater(true);
		floor.setNextLevel(Door041.class);
		addActor(floor);
		floor.setLevelIndex(40);

		// Shows the underwater region until picked, then setRegionOnPick swaps in the
		// side-specific region; the skeleton stays off until the part is fitted on the pipe.
		pipePartRight = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipePartUnderwater"));
		pipePartRight.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "pipePartRight");
		pipePartRight.setSkeletonActive(false);
		pipePartRight.setPosition(344, -542);
		pipePartRight.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipePartRight"));
		pipePartRight.setName("pipePartRight");
		floor.addActor(pipePartRight);

		pipePartLeft = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipePartUnderwater"));
		pipePartLeft.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "pipePartLeft");
		pipePartLeft.setSkeletonActive(false);
		pipePartLeft.setPosition(0, -542);
		pipePartLeft.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipePartLeft"));
		pipePartLeft.setName("pipePartLeft");
		floor.addActor(pipePartLeft);

		alga = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("alga"));
		alga.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "alga");
		alga.play("algaIdle", true);
		// Reads machete only when clicked, after create has assigned it, so building the alga
		// before the machete works.
		alga.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(machete)) {
					AudioManager.getInstance().playSound("windInventory");

					machete.removeFromInventory();
					floor.addActor(machete);
					// The machete leaves the inventory for the floor and turns its skeleton on, so
					// "hitMachete" can play and fire "onMacheteHit".
					machete.setSkeletonActive(true);
					machete.play("hitMachete", false);
					machete.setOrigin(16, 155);
				}
			}
		});
		alga.setOrigin(127, 46);
		floor.addActor(alga);

		algaBack = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("alga"));
		algaBack.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "algaBack");
		algaBack.play("algaBackIdle", true);
		algaBack.setOrigin(127, 46);
		algaBack.setTouchable(Touchable.disabled);
		floor.addActor(algaBack);

		machete = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("machete"));
		machete.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "machete");
		machete.setSkeletonActive(false);
		machete.setPosition(354, 183);
		machete.setName("machete");
		// Raised from inside the "hitMachete" animation, so the slice and sound line up with the
		// blow, not the click.
		machete.addEventListener("onMacheteHit", new Runnable() {
			@Override
			public void run() {
				alga.play("algaSlice", false);

				AudioManager.getInstance().playSound("sword");
			}
		});
		floor.addActor(machete);

		welding = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("welding"));
		welding.setPosition(44, 19);
		welding.setName("welding");
		floor.addActor(welding);

		pipeShadow = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipeShadow"));
		pipeShadow.setPosition(0, 430);
		pipeShadow.setName("pipeShadow");
		floor.addActor(pipeShadow);

		// Reset here so each time the scene is created the puzzle starts with no parts fitted.
		pipesPlaced = 0;

		pipe = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("pipe"));
		pipe.setPosition(0, 450);
		pipe.setName("pipe");
		// Checks the active inventory cell against three items in turn; a click with no active
		// cell, or any other item, does nothing.
		pipe.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(pipePartLeft)) {
					AudioManager.getInstance().playSound("windInventory");

					pipePartLeft.removeFromInventory();
					// The part moves into its layer group, not the floor, so it draws above the
					// pipe; its origin is set for the "placePipeLeft" animation.
					layerPipeLeft.addActor(pipePartLeft);
					pipePartLeft.setSkeletonActive(true);
					pipePartLeft.play("placePipeLeft", false);
					pipePartLeft.setOrigin(18, 19);

					// The count rises one second after the click, so welding stays locked until
					// then even after both parts are fitted.
					addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
						@Override
						public void run() {
							pipesPlaced++;
						}
					})));
				} else if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(pipePartRight)) {
					AudioManager.getInstance().playSound("windInventory");

					pipePartRight.removeFromInventory();
					layerPipeRight.addActor(pipePartRight);
					pipePartRight.setSkeletonActive(true);
					pipePartRight.play("placePipeRight", false);
					pipePartRight.setOrigin(46, 14);

					addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
						@Override
						public void run() {
							pipesPlaced++;
						}
					})));
				} else if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(welding) && pipesPlaced >= 2) {
					AudioManager.getInstance().playSound("windInventory");

					welding.removeFromInventory();
					// Only starts the animation; the heating and door opening come from its
					// skeleton events.
					weldingTool.play("fixPipes", false);
				}
			}
		});
		floor.addActor(pipe);

		// Created after the pipe's listener exists but before any click can use them.
		layerPipeRight = new Group();
		floor.addActor(layerPipeRight);
		layerPipeLeft = new Group();
		floor.addActor(layerPipeLeft);

		// Both steam effects use the same particle file and sit 91 units apart on x, matching the
		// gap between hotLeft and hotRight.
		steamLeft = new Particle("particles/pipeSteam.p", "gfx", 1, 1);
		steamLeft.setPosition(206, 453);
		floor.addActor(steamLeft);

		steamRight = new Particle("particles/pipeSteam.p", "gfx", 1, 1);
		steamRight.setPosition(297, 453);
		floor.addActor(steamRight);

		hotLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("hot"));
		hotLeft.setPosition(152, 413);
		// Alpha 0 hides the glow, and disabling touch keeps it from taking clicks meant for the
		// pipe below.
		hotLeft.setColor(1, 1, 1, 0);
		hotLeft.setTouchable(Touchable.disabled);
		hotLeft.setName("hotLeft");
		floor.addActor(hotLeft);

		hotRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("hot"));
		hotRight.setPosition(243, 413);
		hotRight.setColor(1, 1, 1, 0);
		hotRight.setTouchable(Touchable.disabled);
		hotRight.setName("hotRight");
		floor.addActor(hotRight);

		weldingTool = new ExtendedGroup();
		weldingTool.setOrigin(42, 58);
		// Flashes the flame over 1 second and fades the left glow in over 0.7 seconds; the steam
		// is stopped at full glow, then the glow fades out over 1 second.
		weldingTool.addEventListener("hotLeftPipe", new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().playSound("weldingTool");

				flame.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f, Interpolation.elasticOut)));
				hotLeft.addAction(Actions.sequence(Actions.fadeIn(0.7f), Actions.run(new Runnable() {
					@Override
					public void run() {
						// Turning continuous off stops new emission but lets the particles already
						// out finish, so the steam thins out rather than vanishing.
						for (ParticleEmitter emitter : steamLeft.getEffect().getEmitters())
							emitter.setContinuous(false);
					}
				}), Actions.fadeOut(1)));
			}
		});
		// Same sequence as the left joint, with one more step after the fade.
		weldingTool.addEventListener("hotRightPipe", new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().playSound("weldingTool");

				flame.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f, Interpolation.elasticOut)));
				hotRight.addAction(Actions.sequence(Actions.fadeIn(0.7f), Actions.run(new Runnable() {
					@Override
					public void run() {
						for (ParticleEmitter emitter : steamRight.getEffect().getEmitters())
							emitter.setContinuous(false);
					}
				}), Actions.fadeOut(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						// Opening the doors is the last step of the right joint's sequence, so the
						// level only ends after the right glow has faded out.
						floor.openDoors();
					}
				})));
			}
		});
		// The skeleton is loaded after both event listeners are registered; weldingBg and flame
		// are then added as children of the group.
		weldingTool.loadSkeleton("animations/floor040.skel", (TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas"), "welding");
		ExtendedImage weldingBg = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("welding"));
		weldingBg.setName("welding");
		weldingTool.addActor(weldingBg);
		flame = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("flame"));
		flame.setName("flame");
		flame.setPosition(148, -79);
		flame.setOrigin(19, 91);
		flame.setRotation(-47);
		// The flame starts invisible and is only shown by the brief fade in each welding event.
		flame.setColor(1, 1, 1, 0);
		weldingTool.addActor(flame);
		// Placed at x -200 on the floor before any welding animation has played.
		weldingTool.setPosition(-200, 0);
		floor.addActor(weldingTool);

		// Five image-and-text pairs, help00 to help04, are inserted in order; each image is
		// followed by the translated text with the same suffix.
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor040.help00"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor040.help01"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("help/help02"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor040.help02"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("help/help03"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor040.help03"));
		getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor040_.atlas")).findRegion("help/help04"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor040.help04"));
	}

	@Override
	public IFloor getFloor() {
		return floor;
	}

}
