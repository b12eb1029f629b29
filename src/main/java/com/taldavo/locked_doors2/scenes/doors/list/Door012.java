/*
 * Builds an underwater door level with two puzzles. In the first, the player places seven suit
 * parts on a body outline. Using the resulting complete suit from the inventory on the floor then
 * triggers the underwater action. In the second, using the handle on the lock brings up a lever,
 * and spinning that lever plays an unlocking animation that opens the doors. create builds every
 * actor and attaches it to the FloorUnderwater or to its underCover and underWater groups. Each
 * click listener compares the inventory's active cell against specific entities, and scene2d
 * action sequences time each step.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door012 extends GameScene implements IGameScene, IFullscreenAdsScene {
    private FloorUnderwater floor;
    /**
     * lock00 is the clickable closed lock; lock01 to lock05 start transparent and are shown in
     * turn only as frames of the unlocking animation.
     */
    private Image lock00, lock01, lock02, lock03, lock04, lock05;
    private ExtendedImage lever;
    private Region bodyRegion;
    /**
     * completeSuit replaces the dressed body once every part is fitted, and handle is the only
     * item that lock00 responds to.
     */
    private Entity suit, completeSuit, handle;
    private Entity belt, bootLeft, bootRight, gloveLeft, gloveRight, helmet;
    /**
     * On-body images: each one is the user object of its matching pickable Entity, and each holds
     * its own target position as a Vector2 user object.
     */
    private ExtendedImage beltOb, bootLeftOb, bootRightOb, gloveLeftOb, gloveRightOb, helmetOb, suitOb, body;
    private Group suitGroup;

    @Override
    public void create() {
        // The level index is set on the inventory here and on the floor further down, both to 12.
        getInventory().setLevelIndex(12);

        floor = new FloorUnderwater(true, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The floor reacts only when completeSuit is the selected item; any other item, or
                // no selection, does nothing.
                if (getInventory().getActiveCell() != null &&
                        getInventory().getActiveCell().getEntity().equals(completeSuit))
                    floor.goUnderwaterAction();
            }
        });
        // Door013 is the scene this level leads to once its doors are opened.
        floor.setNextLevel(Door013.class);
        addActor(floor);

        floor.setLevelIndex(12);

        //////////////////////////////////////////
        //Lock
        //////////////////////////////////////////
        lock00 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock00"));
        lock00.setPosition(125, 202);
        lock00.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A missing active cell or any item other than handle leaves the lock and lever
                // unchanged.
                if (getInventory().getActiveCell() != null)
                    if (getInventory().getActiveCell().getEntity().equals(handle)) {
                        AudioManager.getInstance().playSound("windInventory");
                        getInventory().getActiveCell().reset();
                        // The lever jumps below the screen, centred at x = 240 minus half its
                        // width, and becomes opaque and clickable. Over 0.4 s it then swings from
                        // its starting 45° to 0° while sliding up to 177,241 over the lock.
                        lever.setPosition(240 - lever.getWidth() / 2f, -100);
                        lever.setColor(Color.WHITE);
                        lever.setTouchable(Touchable.enabled);
                        lever.addAction(Actions.parallel(
                                Actions.rotateBy(-45, 0.4f),
                                Actions.moveTo(177, 241, 0.4f)
                        ));
                    }
            }
        });
        floor.addActor(lock00);

        // The lever starts at its final spot but is transparent, tilted 45° and untouchable, so it
        // can only be reached through the handle on lock00. Origin 53,67 is the pivot for both the
        // -45° swing and the 360° spin.
        lever = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
        lever.setPosition(177, 241);
        lever.setOrigin(53, 67);
        lever.setTouchable(Touchable.disabled);
        lever.setColor(1, 1, 1, 0);
        lever.setRotation(45);
        lever.addListener(new ClickListener() {
                              @Override
                              public void clicked(InputEvent event, float x, float y) {
                                  AudioManager.getInstance().playSound("spell");
                                  // One spin only: clicks during it are not taken.
                                  lever.setTouchable(Touchable.disabled);

                                  // After the 1 s spin, everything below runs on one clock that
                                  // starts when this Runnable fires. The lever and lock00 fade out
                                  // over 0.5 s, while lock01 to lock05 each start 0.5 s after the
                                  // previous one, so the frames show one after another.
                                  lever.addAction(Actions.sequence(
                                          Actions.rotateBy(360, 1),
                                          Actions.run(new Runnable() {
                                              @Override
                                              public void run() {
                                                  lever.addAction(Actions.fadeOut(0.5f));
                                                  // lock00 also stops taking clicks while it fades
                                                  // out, so the lock can no longer be used.
                                                  lever.setTouchable(Touchable.disabled);
                                                  lock00.setTouchable(Touchable.disabled);
                                                  lock00.addAction(Actions.fadeOut(0.5f));
                                                  // lock01 fades in from 0 to 0.5 s and out by 1.0 s,
                                                  // and then plays the first metalDoor sound.
                                                  lock01.addAction(Actions.sequence(
                                                          Actions.fadeIn(0.5f),
                                                          Actions.fadeOut(0.5f),
                                                          Actions.run(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  AudioManager.getInstance().playSound("metalDoor");
                                                              }
                                                          }
                                                          )));
                                                  lock02.addAction(Actions.sequence(
                                                          Actions.delay(0.5f),
                                                          Actions.fadeIn(0.5f),
                                                          Actions.fadeOut(0.5f)));
                                                  // lock03 runs from 1.0 s to 2.0 s, and the second
                                                  // metalDoor sound plays when it ends.
                                                  lock03.addAction(Actions.sequence(
                                                          Actions.delay(1),
                                                          Actions.fadeIn(0.5f),
                                                          Actions.fadeOut(0.5f),
                                                          Actions.run(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  AudioManager.getInstance().playSound("metalDoor");
                                                              }
                                                          }
                                                          )));
                                                  lock04.addAction(Actions.sequence(
                                                          Actions.delay(1.5f),
                                                          Actions.fadeIn(0.5f),
                                                          Actions.fadeOut(0.5f)));
                                                  // lock05 fades in from 2.0 s to 2.5 s and is never
                                                  // faded out. openDoors is called at 2.5 s, after
                                                  // every earlier frame has finished.
                                                  lock05.addAction(Actions.sequence(
                                                          Actions.delay(2),
                                                          Actions.fadeIn(0.5f),
                                                          Actions.run(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                    floor.openDoors();
                                                              }
                                                          })));
                                              }
                                          })
                                  ));
                              }
                          }
        );
        floor.addActor(lever);

        // The lever listener above refers to lock01 to lock05 even though they are created here.
        // This works because that listener only runs on a click, which comes after create has
        // returned.
        lock01 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock01"));
        lock01.setColor(1, 1, 1, 0);
        lock01.setTouchable(Touchable.disabled);
        lock01.setPosition(120, 200);
        floor.addActor(lock01);
        lock02 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock02"));
        lock02.setColor(1, 1, 1, 0);
        lock02.setTouchable(Touchable.disabled);
        lock02.setPosition(120, 196);
        floor.addActor(lock02);
        lock03 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock03"));
        lock03.setColor(1, 1, 1, 0);
        lock03.setTouchable(Touchable.disabled);
        lock03.setPosition(120, 192);
        floor.addActor(lock03);
        lock04 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock04"));
        lock04.setColor(1, 1, 1, 0);
        lock04.setTouchable(Touchable.disabled);
        lock04.setPosition(118, 189);
        floor.addActor(lock04);
        lock05 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock05"));
        lock05.setColor(1, 1, 1, 0);
        lock05.setTouchable(Touchable.disabled);
        lock05.setPosition(98, 187);
        floor.addActor(lock05);

        //////////////////////////////////////////
        //Suit item
        //////////////////////////////////////////
        beltOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("beltOnBody"));
        beltOb.setUserObject(new Vector2(99, 218));
        beltOb.setTouchable(Touchable.disabled);
        beltOb.setPosition(240 - beltOb.getWidth() / 2f, -200);
        bootLeftOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("bootLeftOnBody"));
        bootLeftOb.setUserObject(new Vector2(99, -31));
        bootLeftOb.setTouchable(Touchable.disabled);
        bootLeftOb.setPosition(240 - bootLeftOb.getWidth() / 2f, -200);
        bootRightOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("bootRightOnBody"));
        bootRightOb.setUserObject(new Vector2(170, -28));
        bootRightOb.setTouchable(Touchable.disabled);
        bootRightOb.setPosition(240 - bootRightOb.getWidth() / 2f, -200);
        gloveLeftOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("gloveLeftOnBody"));
        gloveLeftOb.setUserObject(new Vector2(6, 216));
        gloveLeftOb.setTouchable(Touchable.disabled);
        gloveLeftOb.setPosition(240 - gloveLeftOb.getWidth() / 2f, -200);
        gloveRightOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("gloveRightOnBody"));
        gloveRightOb.setUserObject(new Vector2(253, 219));
        gloveRightOb.setTouchable(Touchable.disabled);
        gloveRightOb.setPosition(240 - gloveRightOb.getWidth() / 2f, -200);
        helmetOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("helmetOnBody"));
        helmetOb.setUserObject(new Vector2(110, 345));
        helmetOb.setTouchable(Touchable.disabled);
        helmetOb.setPosition(240 - helmetOb.getWidth() / 2f, -200);
        suitOb = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("suitOnBody"));
        suitOb.setUserObject(new Vector2(7, 76));
        suitOb.setTouchable(Touchable.disabled);
        suitOb.setPosition(240 - suitOb.getWidth() / 2f, -400);

        /////////////////////////////////////////
        //Suit items
        /////////////////////////////////////////
        belt = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("belt"));
        belt.setPosition(41, 127);
        belt.setUserObject(beltOb);
        floor.addActor(belt);

        bootLeft = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("bootLeft"));
        bootLeft.setPosition(434, -22);
        bootLeft.setUserObject(bootLeftOb);
        floor.addActor(bootLeft);

        bootRight = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("bootRight"));
        bootRight.setPosition(301, 104);
        bootRight.setUserObject(bootRightOb);
        // bootRight, gloveLeft and helmet are added to floor.underCover, and gloveRight to
        // floor.underWater, rather than to the floor directly.
        floor.underCover.addActor(bootRight);

        gloveLeft = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("gloveLeft"));
        gloveLeft.setPosition(-13, 516);
        gloveLeft.setUserObject(gloveLeftOb);
        floor.underCover.addActor(gloveLeft);

        gloveRight = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("gloveRigh"));
        gloveRight.setPosition(116, 534);
        gloveRight.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("gloveRightOnBody"));
        gloveRight.setUserObject(gloveRightOb);
        floor.underWater.addActor(gloveRight);

        helmet = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("helmet"));
        helmet.setPosition(208, 72);
        helmet.setUserObject(helmetOb);
        helmet.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("helmetOnBody"));
        floor.underCover.addActor(helmet);

        suit = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("suit"));
        suit.setPosition(-25, -2);
        suit.setOrigin(78, 66);
        suit.setUserObject(suitOb);
        floor.addActor(suit);

        // suitGroup draws its children in insertion order: body first, then suitOb, then the
        // smaller parts. Fitted parts therefore appear over the suit, and the suit over the body.
        suitGroup = new Group();
        floor.addActor(suitGroup);

        body = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("body"));
        body.setPosition(10, 20);
        body.setTouchable(Touchable.disabled);
        suitGroup.addActor(body);

        suitGroup.addActor(suitOb);

        suitGroup.addActor(beltOb);
        suitGroup.addActor(bootLeftOb);
        suitGroup.addActor(bootRightOb);
        suitGroup.addActor(gloveLeftOb);
        suitGroup.addActor(gloveRightOb);
        suitGroup.addActor(helmetOb);

        // completeSuit starts both transparent and invisible. It only appears when the seventh
        // part has been fitted, and it is the one item the floor listener reacts to.
        completeSuit = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("completeSuit"));
        completeSuit.setPosition(6, -26);
        completeSuit.setColor(1, 1, 1, 0);
        completeSuit.setVisible(false);
        floor.addActor(completeSuit);

        handle = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("handle"));
        handle.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
        handle.setPosition(29, -411);
        floor.addActor(handle);

        bodyRegion = new Region(106, 37, 112, 397);
        bodyRegion.addListener(new ClickListener() {
            // Counts fitted parts for this listener instance. It is raised only when a part's
            // fade-in finishes, not at the click itself.
            private int usedPartsCount = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null)
                    if (getInventory().getActiveCell().getEntity() != null) {
                        // only suit parts carry their on-body image
                        if (!(getInventory().getActiveCell().getEntity().getUserObject() instanceof ExtendedImage))
                            return;
                        // Items without an ExtendedImage user object, such as handle or
                        // completeSuit, return before the active cell is reset, so they remain
                        // selected.
                        AudioManager.getInstance().playSound("windInventory");
                        // The on-body image is taken from the entity before the cell is reset.
                        final ExtendedImage bodyPart = (ExtendedImage) getInventory().getActiveCell().getEntity().getUserObject();
                        getInventory().getActiveCell().reset();
                        // Example: fitting the belt moves beltOb from its off-screen spot to
                        // 99,218 in suitGroup coordinates, makes it fully transparent, and then
                        // fades it in over 0.3 s.
                        bodyPart.setPosition(((Vector2) bodyPart.getUserObject()).x, ((Vector2) bodyPart.getUserObject()).y);
                        bodyPart.setColor(1, 1, 1, 0);
                        bodyPart.addAction(
                                Actions.sequence(
                                        Actions.fadeIn(0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                usedPartsCount++;
                                                AudioManager.getInstance().playSound("spell");

                                                // The threshold of 7 matches the seven entities that
                                                // carry on-body images: belt, both boots, both
                                                // gloves, helmet and suit. Once it is reached,
                                                // bodyRegion is hidden so no more clicks land on it.
                                                // The dressed body then fades out while completeSuit
                                                // becomes visible and fades in over the same 0.5 s.
                                                if (usedPartsCount >= 7) {
                                                    bodyRegion.setVisible(false);
                                                    completeSuit.setVisible(true);
                                                    completeSuit.addAction(Actions.fadeIn(0.5f));
                                                    suitGroup.addAction(Actions.fadeOut(0.5f));
                                                    AudioManager.getInstance().playSound("openElectricLock");
                                                }
                                            }
                                        }))
                        );
                    }
            }
        });
        // bodyRegion is added last, so it lies above the body and part images, which are
        // untouchable anyway. Clicks on the body area reach this listener.
        suitGroup.addActor(bodyRegion);

        // Seven help pages, help00 through help06, are added in order, each an image from the
        // floor012 atlas followed by its translated text.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help03"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help04"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help05"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help05"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor012_.atlas")).findRegion("help/help06"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor012.help06"));
    }

    /**
     * Returns the FloorUnderwater built in create; it is null until create has run.
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }
}
