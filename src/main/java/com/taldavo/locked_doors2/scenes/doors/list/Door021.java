/*
 * Sets up level 21: an industrial floor with a closed box that opens on a tap and then reveals a
 * rotating-circles puzzle whose solution opens the doors. Twelve points each hold one red or green
 * sign image. Three six-point rings share points where they cross, so tapping a ring's region
 * shifts its signs and also changes the rings that share those points. After each turn finishes
 * animating, the six crossing points are checked for green, and the doors open if all six are
 * green. The tutorial panel gets two image-and-text pages, and the next level is Door022.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door021 extends GameScene implements IGameScene {

	private FloorIndustrial floor;
	private Group miniGame;
	private Image field;
	/**
	 * Both images sit at the same spot, with the opened box stacked over the closed one and hidden
	 * until the closed one is tapped.
	 */
	private Image boxClosed, boxOpened;
	
	/**
	 * Each point keeps a fixed centre and a reference to whichever sign image is on it now, and
	 * rotation swaps only that reference.
	 */
	private CirlePoint cp01, cp02, cp03, cp04, cp05, cp06, cp07, cp08, cp09, cp10, cp11, cp12;
	/**
	 * Each array lists six points in the order a turn walks them, and a point that two rings share
	 * is the same object in both arrays.
	 */
	private CirlePoint[] circle01, circle02, circle03;
	private Region rotate01, rotate02, rotate03;

	@Override
	public IFloor getFloor() {
		return floor;
	}
	
	@Override
	public void create() {
		// The level index is set on both the inventory and the floor.
		getInventory().setLevelIndex(21);
		floor = new FloorIndustrial(false);
		floor.setNextLevel(Door022.class);
		addActor(floor);
		floor.setLevelIndex(21);
		
		/* FIRST ACTION */
		boxClosed = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("boxClosed"));
		boxClosed.setPosition(29, 279);
		// Disabling touch after the first tap keeps a repeat tap from replaying the sound and
		// restarting the fade.
		boxClosed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("metalDoor");
				boxClosed.setTouchable(Touchable.disabled);
				// boxOpened starts at alpha 0 (set below), so it must be made visible before the
				// fade can show it.
				boxOpened.setVisible(true);
				boxOpened.addAction(Actions.fadeIn(0.5f));
			}
		});
		floor.addActor(boxClosed);
		
		boxOpened = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("boxOpened"));
		boxOpened.setPosition(29, 279);
		// Zero alpha gives the fade-in a transparent start, and the invisible flag keeps the open
		// box from taking taps before the closed one is tapped.
		boxOpened.setColor(1, 1, 1, 0);
		boxOpened.setVisible(false);
		boxOpened.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// miniGame is assigned later in create, and this listener reads the field only
				// when it runs, so it is set by then.
				boxOpened.setTouchable(Touchable.disabled);
				miniGame.setVisible(true);
				miniGame.addAction(Actions.fadeIn(0.5f));
			}
		});
		// This is added after boxClosed, so it draws on top of it at the same position.
		floor.addActor(boxOpened);
		
		/* SECOND ACTION */
		miniGame = new Group();
		// Every sign and tap region added below is placed relative to this group's origin.
		miniGame.setPosition(9, 62);
		miniGame.setVisible(false);
		miniGame.setColor(1, 1, 1, 0);
		floor.addActor(miniGame);
		
		// The field is added first so that the signs and tap regions draw above it.
		field = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("field"));
		miniGame.addActor(field);
		
		// A sign's colour is carried by the Image name, not by the point, so it moves with the
		// image when a ring turns. The boolean is true for cp02, cp03, cp04, cp05, cp07 and cp10,
		// the six points that must end green.
		cp01 = new CirlePoint(60, 293, false);
		cp01.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp01.sign.setName("red");
		cp01.sign.setOrigin(cp01.sign.getWidth() / 2, cp01.sign.getHeight() / 2);
		// With the origin at the image centre, subtracting it places the centre on the point; a 40
		// by 40 sign for cp01 at (60, 293) would get its corner at (40, 273).
		cp01.sign.setPosition(cp01.x - cp01.sign.getOriginX(), cp01.y - cp01.sign.getOriginY());
		miniGame.addActor(cp01.sign);
		
		cp02 = new CirlePoint(118, 195, true);
		cp02.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp02.sign.setName("green");
		cp02.sign.setOrigin(cp02.sign.getWidth() / 2, cp02.sign.getHeight() / 2);
		cp02.sign.setPosition(cp02.x - cp02.sign.getOriginX(), cp02.y - cp02.sign.getOriginY());
		miniGame.addActor(cp02.sign);
		
		cp03 = new CirlePoint(230, 194, true);
		cp03.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp03.sign.setName("green");
		cp03.sign.setOrigin(cp03.sign.getWidth() / 2, cp03.sign.getHeight() / 2);
		cp03.sign.setPosition(cp03.x - cp03.sign.getOriginX(), cp03.y - cp03.sign.getOriginY());
		miniGame.addActor(cp03.sign);
		
		cp04 = new CirlePoint(288, 290, true);
		cp04.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp04.sign.setName("green");
		cp04.sign.setOrigin(cp04.sign.getWidth() / 2, cp04.sign.getHeight() / 2);
		cp04.sign.setPosition(cp04.x - cp04.sign.getOriginX(), cp04.y - cp04.sign.getOriginY());
		miniGame.addActor(cp04.sign);
		
		cp05 = new CirlePoint(233, 388, true);
		cp05.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp05.sign.setName("red");
		cp05.sign.setOrigin(cp05.sign.getWidth() / 2, cp05.sign.getHeight() / 2);
		cp05.sign.setPosition(cp05.x - cp05.sign.getOriginX(), cp05.y - cp05.sign.getOriginY());
		miniGame.addActor(cp05.sign);
		
		cp06 = new CirlePoint(110, 387, false);
		cp06.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp06.sign.setName("red");
		cp06.sign.setOrigin(cp06.sign.getWidth() / 2, cp06.sign.getHeight() / 2);
		cp06.sign.setPosition(cp06.x - cp06.sign.getOriginX(), cp06.y - cp06.sign.getOriginY());
		miniGame.addActor(cp06.sign);
		
		cp07 = new CirlePoint(176, 290, true);
		cp07.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp07.sign.setName("red");
		cp07.sign.setOrigin(cp07.sign.getWidth() / 2, cp07.sign.getHeight() / 2);
		cp07.sign.setPosition(cp07.x - cp07.sign.getOriginX(), cp07.y - cp07.sign.getOriginY());
		miniGame.addActor(cp07.sign);
		
		cp08 = new CirlePoint(343, 385, false);
		cp08.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp08.sign.setName("red");
		cp08.sign.setOrigin(cp08.sign.getWidth() / 2, cp08.sign.getHeight() / 2);
		cp08.sign.setPosition(cp08.x - cp08.sign.getOriginX(), cp08.y - cp08.sign.getOriginY());
		miniGame.addActor(cp08.sign);
		
		cp09 = new CirlePoint(399, 291, false);
		cp09.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp09.sign.setName("green");
		cp09.sign.setOrigin(cp09.sign.getWidth() / 2, cp09.sign.getHeight() / 2);
		cp09.sign.setPosition(cp09.x - cp09.sign.getOriginX(), cp09.y - cp09.sign.getOriginY());
		miniGame.addActor(cp09.sign);
		
		cp10 = new CirlePoint(342, 194, true);
		cp10.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("red"));
		cp10.sign.setName("red");
		cp10.sign.setOrigin(cp10.sign.getWidth() / 2, cp10.sign.getHeight() / 2);
		cp10.sign.setPosition(cp10.x - cp10.sign.getOriginX(), cp10.y - cp10.sign.getOriginY());
		miniGame.addActor(cp10.sign);
		
		cp11 = new CirlePoint(295, 96, false);
		cp11.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp11.sign.setName("green");
		cp11.sign.setOrigin(cp11.sign.getWidth() / 2, cp11.sign.getHeight() / 2);
		cp11.sign.setPosition(cp11.x - cp11.sign.getOriginX(), cp11.y - cp11.sign.getOriginY());
		miniGame.addActor(cp11.sign);
		
		cp12 = new CirlePoint(173, 96, false);
		cp12.sign = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("green"));
		cp12.sign.setName("green");
		cp12.sign.setOrigin(cp12.sign.getWidth() / 2, cp12.sign.getHeight() / 2);
		cp12.sign.setPosition(cp12.x - cp12.sign.getOriginX(), cp12.y - cp12.sign.getOriginY());
		miniGame.addActor(cp12.sign);
		
		// Rings 01 and 02 share cp05 and cp03, rings 01 and 03 share cp02 and cp04, and rings 02
		// and 03 share cp07 and cp10. These six crossing points are the ones the solution check
		// reads.
		circle01 = new CirlePoint[] { cp01, cp06, cp05, cp04, cp03, cp02 };
		circle02 = new CirlePoint[] { cp07, cp05, cp08, cp09, cp10, cp03 };
		circle03 = new CirlePoint[] { cp02, cp07, cp04, cp10, cp11, cp12 };
		
		// Each tap region turns exactly one ring by one step.
		rotate01 = new Region(50, 200, 125, 200);
		rotate01.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rotateCircle(circle01);
			}
		});
		miniGame.addActor(rotate01);
		
		rotate02 = new Region(280, 200, 125, 200);
		rotate02.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rotateCircle(circle02);
			}
		});
		miniGame.addActor(rotate02);
		
		rotate03 = new Region(130, 80, 210, 90);
		rotate03.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rotateCircle(circle03);
			}
		});
		miniGame.addActor(rotate03);
				
		// Pages are inserted as an image followed by its text, so help00 and help01 pair up by
		// order.
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("help/help00"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor021.help00"));
		
		getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor021_.atlas").findRegion("help/help01"));
		getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor021.help01"));
	}

	/* Shifts every sign one point along the circle, then checks whether all required points show green */
	private void rotateCircle(final CirlePoint[] points) {
		AudioManager.getInstance().playSound("tap");
		
		// The last sign is saved first because the loop overwrites that slot before index 0 is
		// filled.
		Image tmpSign = points[points.length - 1].sign;
		// Walking from the end, each point takes the sign of the one before it. For ring 01, cp06
		// gets cp01's red, cp05 gets cp06's red, and so on down to cp02, which gets cp03's green,
		// while cp01 then takes the saved sign from cp02.
		for(int i = points.length - 1; i > 0; i--) {
			points[i].sign = points[i - 1].sign;
			// The references change at once, but the image glides to its new centre over 0.5 s.
			points[i].sign.addAction(Actions.moveTo(points[i].x - points[i].sign.getOriginX(), points[i].y - points[i].sign.getOriginY(), 0.5f));
		}
		points[0].sign = tmpSign;
		// The solution check is chained after index 0's move, so it runs 0.5 s after the tap and
		// reads the sign references as they are at that moment.
		points[0].sign.addAction(Actions.sequence(Actions.moveTo(points[0].x - points[0].sign.getOriginX(), points[0].y - points[0].sign.getOriginY(), 0.5f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					// Only six images are named green, so this passes only when every crossing
					// point is green and every other point is red.
					if(cp02.sign.getName().equals("green") && cp07.sign.getName().equals("green") && cp05.sign.getName().equals("green") && cp03.sign.getName().equals("green") && cp04.sign.getName().equals("green") && cp10.sign.getName().equals("green")) {	
						AudioManager.getInstance().playSound("openElectricLock");
						floor.openDoors();
						miniGame.addAction(Actions.fadeOut(0.5f));
						// Turning off touch on the whole group stops any further ring turns once
						// the puzzle is solved.
						miniGame.setTouchable(Touchable.disabled);
					}
				}
			})
		));
	}
	
	/**
	 * A mutable holder in which x and y stay fixed after construction, while sign is reassigned by
	 * rotateCircle on every turn.
	 */
	public class CirlePoint {
		
		public float x, y;
		public boolean isGreenRequired;
		public Image sign;
		
		public CirlePoint(float x, float y, boolean isGreenRequired) {
			this.x = x;
			this.y = y;
			this.isGreenRequired = isGreenRequired;
		}
		
	} 
	
}
