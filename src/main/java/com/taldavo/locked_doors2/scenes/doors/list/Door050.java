/*
 * Builds level 50 as an underwater floor whose doors open through a sonar minigame. Tapping the
 * panel slides it away and fades in a group holding a radar, a sweeping arrow, four marks and a
 * button. Pressing the button runs a four-second sweep in which each mark blinks once at its own
 * delay, while the group ignores touches. The player then taps the marks to light them, and a
 * shared check opens the doors once all four are nearly opaque. A tap on the radar close to its
 * center fades every mark out again.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door050 extends GameScene implements IGameScene
{
	private FloorUnderwater floor;
	private ExtendedImage radar;
	private ExtendedImage arrow;
	private ExtendedImage panel;
	private ExtendedImage object0;
	private ExtendedImage object1;
	private ExtendedImage object2;
	private ExtendedImage object3;
	private ExtendedImage button;
	/**
	 * Holds radar, arrow, marks and button; hidden until the panel is tapped, and its touchable
	 * flag blocks all minigame input during a sweep and after success.
	 */
	private Group minigame;

	@Override
	public void create()
	{
		// The inventory and the floor both get index 50.
		this.getInventory().setLevelIndex(50);

		this.floor = new FloorUnderwater(false);
		this.floor.setNextLevel(null);
		this.addActor(this.floor);
		this.floor.setLevelIndex(50);

		this.panel = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("panel"));
		// Centers the panel horizontally on x = 240 of the floor.
		this.panel.setPosition(240f - this.panel.getWidth() / 2, 0f);
		this.panel.setName("panel");
		this.panel.addListener(new ClickListener()
		{
			@Override
			public void clicked (final InputEvent event, final float x, final float y)
			{
				// Disabling the panel stops a second tap from restarting the slide and fade.
				Door050.this.panel.setTouchable(Touchable.disabled);
				Door050.this.panel.addAction(Actions.moveBy(0, -300, 1f, Interpolation.pow2));
				// Alpha is set to 0 before showing the group so the fade starts from transparent
				// instead of flashing fully opaque.
				Door050.this.minigame.setColor(1, 1, 1, 0);
				Door050.this.minigame.setVisible(true);
				Door050.this.minigame.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(1f, Interpolation.pow2)));
			}
		});
		this.floor.addActor(this.panel);

		// Created after the panel listener is defined, but that listener only runs on a click
		// after create returns, so the field is set by then.
		this.minigame = new Group();
		this.minigame.setVisible(false);
		this.floor.addActor(this.minigame);

		this.radar = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("radar"));
		this.radar.setPosition(240f - this.radar.getWidth() / 2, 0f);
		this.radar.setName("radar");
		this.radar.addListener(new ClickListener()
		{
			// The center is in floor coordinates, so the local tap point is shifted by the radar's
			// position before measuring; a tap at floor point (242, 542) is exactly 200 away and
			// does not reset.
			Vector2 center = new Vector2(242f, 342f);

			@Override
			public void clicked (final InputEvent event, final float x, final float y)
			{
				final float distance = this.center.dst(Door050.this.radar.getX() + x, Door050.this.radar.getY() + y);
				if (distance < 200)
				{
					AudioManager.getInstance().playSound("error");
					// Every lit mark is faded out, so the player must light all four again.
					Door050.this.object0.addAction(Actions.fadeOut(0.2f));
					Door050.this.object1.addAction(Actions.fadeOut(0.2f));
					Door050.this.object2.addAction(Actions.fadeOut(0.2f));
					Door050.this.object3.addAction(Actions.fadeOut(0.2f));
				}
			}
		});
		this.minigame.addActor(this.radar);

		this.arrow = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("arrow"));
		this.arrow.setPosition(189, 163);
		this.arrow.setTouchable(Touchable.disabled);
		this.arrow.setColor(1, 1, 1, 0);
		// Pivot for the sweep rotation; touch is disabled so taps pass through to the radar and
		// marks.
		this.arrow.setOrigin(53, 178);
		this.arrow.setName("arrow");
		this.minigame.addActor(this.arrow);

		this.object0 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("lightBlue"));
		this.object0.setPosition(142, 234);
		this.object0.setColor(1, 1, 1, 0);
		// All four marks share one listener, which tells them apart by the event target.
		this.object0.addListener(this.objectClickListener);
		this.object0.setHitAreaScale(0.7f);
		this.minigame.addActor(this.object0);
		this.object1 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("lightBlue"));
		this.object1.setPosition(98, 359);
		this.object1.setColor(1, 1, 1, 0);
		this.object1.addListener(this.objectClickListener);
		this.object1.setHitAreaScale(0.7f);
		this.minigame.addActor(this.object1);
		this.object2 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("lightBlue"));
		this.object2.setPosition(241, 459);
		this.object2.setColor(1, 1, 1, 0);
		this.object2.addListener(this.objectClickListener);
		this.object2.setHitAreaScale(0.7f);
		this.minigame.addActor(this.object2);
		this.object3 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("lightBlue"));
		this.object3.setPosition(309, 285);
		this.object3.setColor(1, 1, 1, 0);
		this.object3.addListener(this.objectClickListener);
		this.object3.setHitAreaScale(0.7f);
		this.minigame.addActor(this.object3);

		this.button = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("button"));
		this.button.setPosition(188f, 55f);
		this.button.setColor(1, 1, 1, 0);
		this.button.addListener(new ClickListener()
		{
			@Override
			public void clicked (final InputEvent event, final float x, final float y)
			{
				AudioManager.getInstance().playSound("tap");
				// The sonar sound is scheduled on the scene itself, half a second after the tap
				// sound.
				Door050.this.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable()
				{
					@Override
					public void run ()
					{
						AudioManager.getInstance().playSound("sonar");
					}
				})));
				// Input stays blocked until the button's sequence re-enables it after 4 s + 0.5 s
				// = 4.5 s.
				Door050.this.minigame.setTouchable(Touchable.disabled);
				// The button shows pressed at once and goes back to invisible after four seconds,
				// matching the sweep length.
				Door050.this.button.addAction(Actions.sequence(Actions.fadeIn(0), Actions.delay(4f), Actions.fadeOut(0), Actions.delay(0.5f), Actions.run(new Runnable()
				{
					@Override
					public void run ()
					{
						Door050.this.minigame.setTouchable(Touchable.enabled);
					}
				})));
				// Resetting rotation makes every sweep start from the same angle; the arrow turns
				// 460 degrees in 4 s while fading 0.3 + 3.4 + 0.3 = 4 s.
				Door050.this.arrow.setRotation(0);
				Door050.this.arrow.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(-460, 4f), Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(3.4f), Actions.fadeOut(0.3f)))));
				// Marks blink at 0.7, 1.3, 2.1 and 3.0 s, each lasting 0.5 s and ending at alpha
				// 0; the last blink ends at 3.5 s, inside the sweep.
				Door050.this.object0.addAction(Actions.sequence(Actions.delay(0.7f), Actions.fadeIn(0.25f, Interpolation.bounceOut), Actions.fadeOut(0.25f, Interpolation.bounceIn)));
				Door050.this.object1.addAction(Actions.sequence(Actions.delay(1.3f), Actions.fadeIn(0.25f, Interpolation.bounceOut), Actions.fadeOut(0.25f, Interpolation.bounceIn)));
				Door050.this.object2.addAction(Actions.sequence(Actions.delay(2.1f), Actions.fadeIn(0.25f, Interpolation.bounceOut), Actions.fadeOut(0.25f, Interpolation.bounceIn)));
				Door050.this.object3.addAction(Actions.sequence(Actions.delay(3.0f), Actions.fadeIn(0.25f, Interpolation.bounceOut), Actions.fadeOut(0.25f, Interpolation.bounceIn)));
			}
		});
		this.minigame.addActor(this.button);

		this.getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("help/help00"));
		this.getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor050.help00"));
		this.getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor050_.atlas")).findRegion("help/help01"));
		this.getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor050.help01"));
	}

	@Override
	public IFloor getFloor ()
	{
		return this.floor;
	}

	/**
	 * Runs after each mark's fade-in; 0.8 allows for alpha still rising on marks tapped moments
	 * earlier.
	 */
	private Runnable checkRunnable = new Runnable()
	{
		@Override
		public void run ()
		{
			if (Door050.this.object0.getColor().a > 0.8f && Door050.this.object1.getColor().a > 0.8f && Door050.this.object2.getColor().a > 0.8f && Door050.this.object3.getColor().a > 0.8f)
			{
				// Blocking input stops further taps or a radar reset during the one-second fade
				// before the doors open.
				Door050.this.minigame.setTouchable(Touchable.disabled);
				AudioManager.getInstance().playSound("success");
				Door050.this.minigame.addAction(Actions.sequence(Actions.fadeOut(1f), Actions.run(new Runnable()
				{
					@Override
					public void run ()
					{
						Door050.this.floor.openDoors();
					}
				})));
			}
		}
	};

	private ClickListener objectClickListener = new ClickListener()
	{
		@Override
		public void clicked (final InputEvent event, final float x, final float y)
		{
			AudioManager.getInstance().playSound("tap");
			final Actor target = event.getTarget();
			// The fade starts from the mark's current alpha, and the check runs only when it
			// finishes, so the last mark tapped is always at full alpha when checked.
			target.addAction(Actions.sequence(Actions.fadeIn(1f, Interpolation.bounceIn), Actions.run(Door050.this.checkRunnable)));
		}
	};

}
