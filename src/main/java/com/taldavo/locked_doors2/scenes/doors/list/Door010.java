/*
 * Builds a puzzle level whose door opens after a chain of steps. Dropping armor from the active
 * inventory cell onto the gun plays a loading animation, then fades in a touchable armed gun.
 * While that armed gun is the active inventory entity, clicking each of four ceiling locks flies a
 * separate gun image up to aim, fires a laser and hides that lock. Once no lock is visible, the
 * ceiling part slides up and five boxes plus the barrel start floating and become draggable. Six
 * releases above height 500 schedule the floor's doors to open after one second.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door010 extends GameScene implements IGameScene{

    /**
     * Parent of every actor in the level; its doors open when the box count is reached, and it
     * leads to Door011.
     */
    private FloorSpace floor;

    private ExtendedImage space;
    private ExtendedImage ceil;
    private ExtendedImage ceilPart;

    private ExtendedImage lock00;
    private ExtendedImage lock01;
    private ExtendedImage lock02;
    private ExtendedImage lock03;

    private ExtendedImage laser;

    private Entity armor;
    private ExtendedImage barrel;
    private Entity gunArmed;
    private ExtendedImage gunArmedView;
    private ExtendedImage gun;

    private ExtendedImage box00_0;
    private ExtendedImage box00_1;
    private ExtendedImage box00_2;
    private ExtendedImage box01;
    private ExtendedImage box02;

    /**
     * Counts qualifying releases, not distinct items: releasing the same item above 500 twice adds
     * two.
     */
    private int boxRemovedCount;

    /**
     * Shared by all five boxes and the barrel once the ceiling opens; it moves whichever actor is
     * the event target, so one instance serves them all.
     */
    private DragListener boxDragListener = new DragListener() {
        private float startX;
        private float startY;

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            startX = x;
            startY = y;
            super.dragStart(event, x, y, pointer);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // x and startY are in the target's local coordinates, so the offset from the grab
            // point is added to its position; a floating loop still running on the target keeps
            // bobbing it on top of this offset.
            event.getTarget().setPosition(event.getTarget().getX() + x - startX, event.getTarget().getY() + y - startY);
            super.drag(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Adds the target's parent-space y to the local touch y to get the release height; for
            // example, a box at y 450 released 60 px above its origin gives 510 and counts.
            if(event.getTarget().getY() + y > 500) {
                // Clearing first stops the endless floating loop, which would otherwise keep
                // moving the box after it reaches its target.
                event.getTarget().clearActions();
                // Centers the shrinking box on x 240 at height 700; with a width of 100 it moves
                // to x 190.
                event.getTarget().addAction(Actions.parallel(Actions.moveTo(240 - event.getTarget().getWidth() / 2, 700, 0.5f),
                        Actions.scaleTo(0.3f, 0.3f, 0.5f)));
                AudioManager.getInstance().playSound("windInventory");
                boxRemovedCount++;
                // Uses >= rather than ==, so releases after the sixth each schedule another
                // openDoors call.
                if(boxRemovedCount >= 6){
                    addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            floor.openDoors();
                        }
                    })));
                }
            }
            super.touchUp(event, x, y, pointer, button);
        }
    };

    private Runnable removeCeil = new Runnable() {
        @Override
        public void run() {
            // fire hides the current lock before calling this, so the check passes only on the
            // shot that hides the last of the four locks.
            if(!(lock00.isVisible() || lock01.isVisible() || lock02.isVisible() || lock03.isVisible())){
                // Each item below first rises and tilts over one second, then bobs up and down
                // forever with its own amplitude and period; box02, for example, rises 150 and
                // then bobs 30 px with a 2.6 s cycle.
                ceilPart.addAction(Actions.moveBy(0, 200, 1f, Interpolation.pow2));
                box00_0.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 100, 1, Interpolation.pow2),
                        Actions.rotateTo(10, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 20, 1, Interpolation.pow2),
                        Actions.moveBy(0, -20, 1, Interpolation.pow2)))
                ));
                box00_0.addListener(boxDragListener);
                box00_1.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 20, 1, Interpolation.pow2),
                        Actions.rotateTo(-20, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 10, 1.1f, Interpolation.pow2),
                        Actions.moveBy(0, -10, 1.1f, Interpolation.pow2)))
                ));
                box00_1.addListener(boxDragListener);
                box00_2.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120, 1, Interpolation.pow2),
                        Actions.rotateTo(20, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 15, 0.9f, Interpolation.pow2),
                        Actions.moveBy(0, -15, 0.9f, Interpolation.pow2)))
                ));
                box00_2.addListener(boxDragListener);
                box01.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120, 1, Interpolation.pow2),
                        Actions.rotateTo(10, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 20, 0.8f, Interpolation.pow2),
                        Actions.moveBy(0, -20, 0.8f, Interpolation.pow2)))
                ));
                box01.addListener(boxDragListener);
                box02.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 150, 1, Interpolation.pow2),
                        Actions.rotateTo(5, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 30, 1.3f, Interpolation.pow2),
                        Actions.moveBy(0, -30, 1.3f, Interpolation.pow2)))
                ));
                box02.addListener(boxDragListener);
                barrel.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 5, 1, Interpolation.pow2),
                        Actions.rotateTo(-5, 1)), Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 10, 1.3f, Interpolation.pow2),
                        Actions.moveBy(0, -10, 1.3f, Interpolation.pow2)))
                ));
                // The barrel also keeps its own tipping listener from create, so after this point
                // both listeners react to its drags.
                barrel.addListener(boxDragListener);
            }
        }
    };

    /**
     * Run from the gun image's action sequence once it reaches its aim point; it relies on
     * currentLock still pointing at the clicked lock, which isLocked in lockClick guarantees.
     */
    private Runnable fire = new Runnable() {
        @Override
        public void run() {
            // Must come before removeCeil so the lock just shot counts as hidden.
            currentLock.setVisible(false);
            removeCeil.run();
            Particle laserEffect = new Particle("particles/laserShot.p", "gfx", 1, 1);
            // Centers the laser particle on the lock using its bottom-left position plus half its
            // size.
            laserEffect.setPosition(currentLock.getX() + currentLock.getWidth() / 2, currentLock.getY() + currentLock.getHeight() / 2);
            floor.addActor(laserEffect);
            AudioManager.getInstance().playSound("laser");
            // The laser image starts fully transparent, so this is a 0.4 s flash along the ray
            // placed by lockClick.
            laser.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.fadeOut(0.2f)));
        }
    };

    /**
     * Written by lockClick and read by fire; one lock at a time because of isLocked.
     */
    private ExtendedImage currentLock;

    private ClickListener lockClick = new ClickListener() {

        // Blocks further lock clicks from the moment the aim sequence starts until the gun image
        // is back off screen.
        private boolean isLocked = false;

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Acts only when the armed gun is the active inventory entity.
            if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(gunArmed) && !isLocked) {
                isLocked = true;
                currentLock = (ExtendedImage)event.getTarget();
                // Mirrors the gun image horizontally for locks left of x 240, so lock00 at x 102
                // gets scale -1 and lock01 at x 320 gets 1.
                if(currentLock.getX() < 240){
                    gunArmedView.setScaleX(-1);
                } else {
                    gunArmedView.setScaleX(1);
                }
                // dX is used twice per branch: first to place the laser, then reassigned as the
                // gun image's offset from x 170; dY stays 0 in every branch.
                float dX = 0;
                float dY = 0;
                float tRot = 0;
                if (currentLock.equals(lock00)) {
                    dX = 30;
                    laser.setRotation(30);
                    laser.setScaleY(1);
                    laser.setPosition(115 + dX, 350 + dY);
                } else if (currentLock.equals(lock01)) {
                    // For lock01 the laser is placed at (255, 350), then the gun image aims from
                    // (140, 220).
                    dX = 140;
                    laser.setRotation(-30);
                    laser.setScaleY(1);
                    laser.setPosition(115 + dX, 350 + dY);
                    dX = -30;
                } else if (currentLock.equals(lock02)) {
                    // The lower locks use a shorter ray at height 330 and a slight gun tilt;
                    // lock02 gets the laser at (155, 330) and the gun at (210, 220) tilted 5
                    // degrees.
                    dX = 40;
                    laser.setRotation(33);
                    laser.setScaleY(0.6f);
                    laser.setPosition(115 + dX, 330 + dY);
                    dX = 40;
                    tRot = 5;
                } else if (currentLock.equals(lock03)) {
                    dX = 130;
                    laser.setRotation(-33);
                    laser.setScaleY(0.6f);
                    laser.setPosition(115 + dX, 330 + dY);
                    dX = -40;
                    tRot = -5;
                }
                // The tilt is applied instantly while the one-second move runs; the shot fires
                // only after arrival, then the image waits 0.5 s, drops back below the screen and
                // releases the isLocked guard.
                gunArmedView.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(170 + dX, 220 + dY, 1, Interpolation.pow2),
                                Actions.rotateTo(tRot)
                        ),
                        Actions.run(fire),
                        Actions.delay(0.5f),
                        Actions.moveTo(170, -200, 1, Interpolation.pow2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                isLocked = false;
                            }
                        })
                ));
                AudioManager.getInstance().playSound("windInventory");
            }
        }
    };

    @Override
    public void create() {
        // The inventory and the floor both receive the same index 10.
        getInventory().setLevelIndex(10);

        // Reset here so each build of the scene starts counting from zero.
        boxRemovedCount = 0;

        floor = new FloorSpace();
        floor.setNextLevel(Door011.class);
        addActor(floor);
        floor.setLevelIndex(10);

        // Every image below comes from the same atlas, which ResourcesManager must already have
        // loaded; actors added later are drawn on top of earlier ones.
        space = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("space"));
        space.setPosition(111, 503);
        // Endless 3 s up and 3 s down drift of 30 px behind the ceiling.
        space.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveBy(0, 30, 3, Interpolation.pow2),
                Actions.moveBy(0, -30, 3, Interpolation.pow2))));
        floor.addActor(space);

        ceil = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("ceil"));
        ceil.setPosition(0, 486);
        floor.addActor(ceil);

        ceilPart = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("ceilPart"));
        ceilPart.setPosition(119, 516);
        floor.addActor(ceilPart);

        lock00 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("lock00"));
        lock00.setPosition(102, 544);
        // One ClickListener instance is shared by all four locks; it tells them apart through the
        // event target.
        lock00.addListener(lockClick);
        floor.addActor(lock00);

        lock01 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("lock01"));
        lock01.setPosition(320, 560);
        lock01.addListener(lockClick);
        floor.addActor(lock01);

        lock02 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("lock02"));
        lock02.setPosition(129, 496);
        lock02.addListener(lockClick);
        floor.addActor(lock02);

        lock03 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("lock03"));
        lock03.setPosition(296, 497);
        lock03.addListener(lockClick);
        floor.addActor(lock03);

        armor = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("armor"));
        armor.setPosition(80, 130);
        floor.addActor(armor);

        barrel = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("barrel"));
        barrel.setPosition(58, 129);
        // Pivot at the bottom-right corner so negative rotation tips the barrel over that corner.
        barrel.setOrigin(barrel.getWidth(), 0);
        barrel.addListener(new DragListener() {
            private float startX;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                startX = x;
                super.dragStart(event, x, y, pointer);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Only rightward drags tilt it: dragging 300 px right gives (startX - x) / 10 =
                // -30 degrees; leftward drags leave the last rotation.
                if (startX < x) {
                    barrel.setRotation((startX - x) / 10);
                }
                super.drag(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Past -25 degrees, which takes a drag of more than 250 px, the barrel falls to
                // -90 with a bounce; otherwise it springs back upright.
                if (barrel.getRotation() < -25) {
                    barrel.addAction(Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("metalBarrel");
                        }
                    }), Actions.rotateTo(-90, 0.6f, Interpolation.bounceOut)));
                    // Removes every listener on the barrel, so it can no longer be tipped once it
                    // has fallen.
                    barrel.clearListeners();
                } else {
                    barrel.addAction(Actions.rotateTo(0, 0.4f, Interpolation.bounceOut));
                }
                super.dragStop(event, x, y, pointer);
            }
        });
        floor.addActor(barrel);

        // Three boxes share the box00 region; only box00_0 is shrunk to 70 percent.
        box00_0 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("box00"));
        box00_0.setPosition(120, 88);
        box00_0.setOrigin(box00_0.getWidth() / 2, box00_0.getHeight() / 2);
        box00_0.setScale(0.7f);
        floor.addActor(box00_0);

        box02 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("box02"));
        box02.setOrigin(box02.getWidth() / 2, box02.getHeight() / 2);
        box02.setPosition(205, 69);
        floor.addActor(box02);

        box01 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("box01"));
        box01.setOrigin(box01.getWidth() / 2, box01.getHeight() / 2);
        box01.setPosition(243, 247);
        floor.addActor(box01);

        box00_2 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("box00"));
        box00_2.setOrigin(box00_2.getWidth() / 2, box00_2.getHeight() / 2);
        box00_2.setPosition(288, 29);
        floor.addActor(box00_2);

        box00_1 = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("box00"));
        box00_1.setOrigin(box00_1.getWidth() / 2, box00_1.getHeight() / 2);
        box00_1.setPosition(174, 11);
        floor.addActor(box00_1);

        gun = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("gun"));
        gun.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Acts only when the active inventory cell holds the armor entity.
                if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(armor)){
                    AudioManager.getInstance().playSound("windInventory");
                    // Adds armor back to the floor before the cell is reset, so it can be animated
                    // in from below the screen.
                    floor.addActor(armor);
                    getInventory().getActiveCell().reset();
                    armor.setPosition(240, -100);
                    armor.setRotation(90);
                    // The armor flies to (414, 350) while turning upright over one second, slides
                    // 29 px left into the gun, and only then are the gun and armor swapped for the
                    // armed gun.
                    armor.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(414, 350, 1, Interpolation.pow2),
                                    Actions.rotateTo(0, 1, Interpolation.pow2)
                            ),
                            Actions.moveTo(385, 350, 0.3f, Interpolation.pow3),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("weaponReload");
                                    gun.addAction(Actions.fadeOut(0.3f));
                                    armor.addAction(Actions.fadeOut(0.3f));
                                    gunArmed.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Touch is enabled only after the fade-in ends, so the
                                            // armed gun cannot be taken while it is still
                                            // appearing.
                                            gunArmed.setTouchable(Touchable.enabled);
                                        }
                                    })));
                                }
                            })
                    ));
                }
            }
        });
        gun.setPosition(353, 260);
        floor.addActor(gun);

        // Starts invisible, untouchable and rotated 30 degrees so it stays out of reach until the
        // armor has been loaded.
        gunArmed = new Entity(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("gunArmed"));
        gunArmed.setPosition(319, 268);
        gunArmed.setTouchable(Touchable.disabled);
        gunArmed.setColor(1, 1, 1, 0f);
        gunArmed.setRotation(30);
        floor.addActor(gunArmed);

        // A separate image of the armed gun used only for the aiming animation, parked below the
        // screen at (170, -200), the same point it returns to after each shot.
        gunArmedView = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("gunArmed"));
        gunArmedView.setPosition(170, -200);
        gunArmedView.setOrigin(gunArmedView.getWidth()/2, gunArmedView.getHeight()/2);
        floor.addActor(gunArmedView);

        // The ray starts transparent and off screen; lockClick moves and rotates it around its
        // center before each flash.
        laser = new ExtendedImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("ray"));
        laser.setPosition(200, -200);
        laser.setOrigin(laser.getWidth()/2, laser.getHeight()/2);
        laser.setColor(1, 1, 1, 0f);
        floor.addActor(laser);

        // Five image and text pairs, inserted in order, make up the tutorial pages.
        getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor010.help00"));
        getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor010.help01"));
        getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor010.help02"));
        getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor010.help03"));
        getTutorialContainer().insertImage(((TextureAtlas)ResourcesManager.getInstance().get("gfx/floors/floor010_.atlas")).findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor010.help04"));
    }

    @Override
    public void show(){
        // Casts the current screen to Screen, so this scene must be shown while that type is
        // active.
        super.show();
        ((Screen)Game.getInstance().getScreen()).showRateDialog();
    }

    @Override
    public IFloor getFloor() {
        // Returns the floor built in create; it is null before create runs.
        return floor;
    }
}
