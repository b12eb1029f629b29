/*
 * Builds a puzzle scene from listeners and actions that create() wires together, so that solving
 * it takes a fixed chain of moves. The player slides a group holding a chain, hook and box
 * sideways and lowers the hook over one narrow window to send the floor underwater. Next the
 * player drags a sunken box up, which raises the floor and hangs the box on the hook, and uses the
 * hammer from the inventory on the box. The player then takes the lever out of the box, seats it
 * on the code lock and clicks it, after which the lock frames flash in turn and the floor opens
 * its doors. The steps pass state through fields and user objects: each Vector2 user object holds
 * a drag range, and a Boolean on the lever entity says whether it still rides with the box.
 * Per-frame act overrides keep the box on the hook and clip the chain where the hook hangs.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater034;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.math.Interpolation.bounceOut;
import static com.badlogic.gdx.math.Interpolation.pow2Out;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door034 extends GameScene implements IGameScene {
    /**
     * lock00 takes the lever; lock01 to lock05 stay transparent until the flash sequence that
     * follows the lever's spin.
     */
    private Image lock00, lock01, lock02, lock03, lock04, lock05;
    private ExtendedImage lever;
    /**
     * Click handlers compare these against the entity in the inventory's active cell to decide
     * whether the item being used fits.
     */
    private Entity hammer, leverEntity;
    /**
     * Moved as one unit; its user object holds (min X, max X) = (0, 390) for free sliding.
     */
    private Group mechanism;
    private ExtendedImage hook, boxUnderwater, box, chain;
    private ExtendedImage holeHover;
    private FloorUnderwater034 floor;
    /**
     * Given in mechanism-local coordinates, because the chain draws with the group's transform;
     * its height is reset each frame from the hook.
     */
    private Rectangle chainClipBounds;

    /**
     * Slides the mechanism sideways and, on release, decides how far down the hook may be pulled.
     */
    private DragListener horisontalDragListener = new DragListener() {
        private Vector2 touchPosition = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            // Events on the hook and box bubble up to the mechanism; without this check, dragging
            // the hook or pressing the box would also slide the whole group.
            if (event.getTarget().equals(hook) || event.getTarget().equals(box))
                return;
            // x and y are local to the mechanism, which moves with the finger, so this grab point
            // stays under it and each drag step adds only the new difference.
            touchPosition.set(x, y);
            super.dragStart(event, x, y, pointer);
            AudioManager.getInstance().playSound("metalDoor");
        }

        public void drag(InputEvent event, float x, float y, int pointer) {
            if (event.getTarget().equals(hook) || event.getTarget().equals(box))
                return;
            // The mechanism moves, whichever of its children the finger is on.
            mechanism.setX(mechanism.getX() + x - touchPosition.x);
            // While the hook hangs below -350, the group is held within 177..195, so a lowered
            // hook cannot be swept sideways; with the hook at -400, dragging to X 250 clamps to
            // 195.
            if (hook.getY() < -350) {
                if (mechanism.getX() < 177) {
                    mechanism.setX(177);
                } else if (mechanism.getX() > 195) {
                    mechanism.setX(195);
                }
            } else {
                // Otherwise the user object bounds X, x as minimum and y as maximum, here 0..390.
                if (mechanism.getX() < ((Vector2) mechanism.getUserObject()).x) {
                    mechanism.setX(((Vector2) mechanism.getUserObject()).x);
                } else if (mechanism.getX() > ((Vector2) mechanism.getUserObject()).y) {
                    mechanism.setX(((Vector2) mechanism.getUserObject()).y);
                }
            }
            super.drag(event, x, y, pointer);
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // The window 175..197 takes in the whole locked range 177..195. Releasing inside it
            // lets the hook drop to -470; anywhere else it stops at -250, too high for the -450
            // trigger in hookDragListener.
            if (mechanism.getX() > 175 && mechanism.getX() < 197) {
                hook.setUserObject(new Vector2(-130, -470));
            } else {
                hook.setUserObject(new Vector2(-130, -250));
            }
            super.dragStop(event, x, y, pointer);
        }
    };

    /**
     * Drags the hook vertically; here the user object is read as (max Y, min Y), the reverse of
     * the mechanism's order.
     */
    private DragListener hookDragListener = new DragListener() {
        private Vector2 touchPosition = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            touchPosition.set(x, y);
            super.dragStart(event, x, y, pointer);
            AudioManager.getInstance().playSound("metalDoor");
        }

        public void drag(InputEvent event, float x, float y, int pointer) {
            // Same grab-point trick as the mechanism, applied to the target; y is local to the
            // hook, since the listener is on it.
            event.getTarget().setY(event.getTarget().getY() + y - touchPosition.y);
            if (event.getTarget().getY() > ((Vector2) event.getTarget().getUserObject()).x) {
                event.getTarget().setY(((Vector2) event.getTarget().getUserObject()).x);
            } else if (event.getTarget().getY() < ((Vector2) event.getTarget().getUserObject()).y) {
                event.getTarget().setY(((Vector2) event.getTarget().getUserObject()).y);
                // Reaching -450 is only possible under the -470 range set in the window, and only
                // while the box is hidden; once the box is raised, a second trigger is blocked.
                if (!box.isVisible() && event.getTarget().getY() <= -450) {
                    // The hook stays locked until the box is lifted, which re-enables it.
                    hook.setTouchable(Touchable.disabled);
                    // The hook sinks to -505, waits, then jumps back to -400, while the floor runs
                    // its underwater action.
                    hook.addAction(sequence(moveTo(4, -505, .5f),
                            delay(.4f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    hook.setY(-400);
                                }
                            })));
                    floor.goUnderwaterAction();
                }
            }
            super.drag(event, x, y, pointer);
        }
    };

    /**
     * Lifts the sunken box; its user object is (-200, starting Y), read as max and min Y, so it
     * can only go up.
     */
    private DragListener boxDragListener = new DragListener() {
        private Vector2 touchPosition = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            touchPosition.set(x, y);
            super.dragStart(event, x, y, pointer);
            AudioManager.getInstance().playSound("metalDoor");
        }

        public void drag(InputEvent event, float x, float y, int pointer) {
            event.getTarget().setY(event.getTarget().getY() + y - touchPosition.y);
            // Crossing -200 hands the box over: the sunken copy fades and stops taking touches,
            // the box on the hook appears, the hook becomes draggable again and the floor rises.
            if (event.getTarget().getY() > ((Vector2) event.getTarget().getUserObject()).x) {
                hook.setTouchable(Touchable.enabled);
                event.getTarget().setY(((Vector2) event.getTarget().getUserObject()).x);
                boxUnderwater.setTouchable(Touchable.disabled);
                box.setVisible(true);
                boxUnderwater.addAction(fadeOut(1));
                floor.goUpAction();
            } else if (event.getTarget().getY() < ((Vector2) event.getTarget().getUserObject()).y) {
                event.getTarget().setY(((Vector2) event.getTarget().getUserObject()).y);
            }

            super.drag(event, x, y, pointer);
        }
    };

    @Override
    public void create() {
        // The same index 34 is set on the floor a few lines below.
        getInventory().setLevelIndex(34);

        //Floor layer
        floor = new FloorUnderwater034(true);
        // Level the floor leads to once its doors open.
        floor.setNextLevel(Door035.class);
        addActor(floor);
        floor.setLevelIndex(34);

        //Code lock
        lock00 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lock00"));
        lock00.setPosition(125, 202);
        // Acts only when the active inventory item is the lever entity; no active cell or any
        // other item does nothing. The cell is reset, and the lever rises from y -100 at X centred
        // on 240, turning from 45 to 0 degrees as it lands at (177, 241).
        lock00.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(leverEntity)) {
                    AudioManager.getInstance().playSound("windInventory");
                    getInventory().getActiveCell().reset();
                    lever.setPosition(240 - lever.getWidth() / 2, -100);
                    lever.setColor(Color.WHITE);
                    lever.setTouchable(Touchable.enabled);
                    lever.addAction(parallel(Actions.rotateBy(-45, .4f), moveTo(177, 241, .4f)));
                }
            }
        });
        floor.addActor(lock00);

        // Starts transparent, untouchable and tilted 45 degrees until lock00's click brings it in;
        // the origin (53, 67) is the pivot for both the seating turn and the full spin.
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
                // The lever can only be clicked after it is seated on lock00, since that is where
                // it becomes touchable, and only once: clicks during the spin are not taken.
                lever.setTouchable(Touchable.disabled);
                // After one full turn, the lever and lock00 fade and lock01 to lock05 flash at 0.5
                // s steps. lock05 fades in at 2 s and stays, and the doors open when it finishes,
                // 2.5 s after the spin.
                lever.addAction(sequence(Actions.rotateBy(360, 1), run(new Runnable() {
                    @Override
                    public void run() {
                        lever.addAction(fadeOut(.5f));
                        lever.setTouchable(Touchable.disabled);
                        lock00.setTouchable(Touchable.disabled);
                        lock00.addAction(fadeOut(.5f));

                        lock01.addAction(sequence(fadeIn(.5f), fadeOut(.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Plays at 1 s into the cascade, once lock01 has faded in
                                        // and out; the sound queued on lock03 plays at 2 s.
                                        AudioManager.getInstance().playSound("metalDoor");
                                    }
                                })));
                        lock02.addAction(sequence(delay(.5f), fadeIn(.5f), fadeOut(.5f)));
                        lock03.addAction(sequence(delay(1f), fadeIn(.5f), fadeOut(.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("metalDoor");
                            }
                        })));
                        lock04.addAction(sequence(delay(1.5f), fadeIn(.5f), fadeOut(.5f)));
                        lock05.addAction(sequence(delay(2), fadeIn(.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                floor.openDoors();
                            }
                        })));
                    }
                })));
            }
        });
        floor.addActor(lever);

        // The lock frames sit at slightly shifted offsets; being transparent and untouchable, they
        // let clicks fall through to lock00.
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

        hammer = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("hammer"));
        hammer.setCenteredPosition(20, 137);
        floor.addActor(hammer);

        // A decorative bar that ignores touches.
        ExtendedImage bar = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("bar"));
        bar.setCenteredPosition(240, 476);
        bar.setTouchable(Touchable.disabled);
        floor.addActor(bar);

        mechanism = new Group();
        ExtendedImage chainHolder = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("chainHolder"));
        chainHolder.setTouchable(Touchable.disabled);

        // Drawn through a scissor rectangle, so only the stretch from the holder down to the hook
        // shows.
        chain = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("chain")) {
            Rectangle scissors = new Rectangle();

            @Override
            public void act(float delta) {
                super.act(delta);

                // The hook's Y plus half its height, usually negative, so the clip runs down from
                // y 20; a hook at -250 ends it at -250 plus half the hook height. This runs on
                // stage act, after create has assigned the hook.
                chainClipBounds.setHeight(hook.getY() + hook.getHeight() / 2);
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The first flush renders sprites batched earlier without the clip; the second
                // draws the chain before the pop, or it would escape the clip.
                batch.flush();
                ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), chainClipBounds, scissors);
                ScissorStack.pushScissors(scissors);

                super.draw(batch, parentAlpha);

                batch.flush();
                ScissorStack.popScissors();
            }
        };
        // This starting height is replaced on the first act.
        chainClipBounds = new Rectangle( 0, 20, chainHolder.getWidth(), -chain.getHeight() / 2);
        // The chain's top sits at y 20, the line the clip rectangle starts from.
        chain.setPosition(15, -chain.getHeight() + 20);
        chain.setTouchable(Touchable.disabled);
        mechanism.addActor(chain);

        // Each frame the box follows the hook at offset (-30, -70), and it carries the lever
        // entity at (+58, +35) until the lever is taken.
        box = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("box")) {
            @Override
            public void act(float delta) {
                super.act(delta);

                box.setPosition(hook.getX() - 30, hook.getY() - 70);
                // The lever entity's Boolean user object stays true until its click handler sets
                // it to false.
                if ((Boolean) leverEntity.getUserObject()) {
                    leverEntity.setPosition(box.getX() + 58, box.getY() + 35);
                }
            }
        };
        box.setPosition(0, 0);
        // Stays hidden until the sunken copy is lifted; the hook listener reads this flag too.
        box.setVisible(false);
        box.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the hammer as the active item opens the box, and the box then ignores
                // touches, so this runs once.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(hammer)) {
                    AudioManager.getInstance().playSound("windInventory");
                    box.setTouchable(Touchable.disabled);
                    getInventory().getActiveCell().reset();
                    // Adding the hammer again makes it the floor's last child, so it draws above
                    // the mechanism.
                    floor.addActor(hammer);
                    hammer.setScale(1);
                    hammer.setOrigin(78, 41);
                    hammer.setPosition(240, -100);
                    // The target, the box in floor coordinates (mechanism position plus box
                    // offset) lowered by 100, is fixed at click time. The hammer swings to -90,
                    // hits, bounces back to -40, then the opened box and the lever appear as the
                    // hammer fades.
                    hammer.addAction(sequence(
                            parallel(moveTo(mechanism.getX() + box.getX(), mechanism.getY() + box.getY() - 100, 1), rotateTo(-45, 1)),
                            rotateTo(-90, .3f, pow2Out),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("hammerHit");
                                }
                            }),
                            rotateTo(-40, .3f, bounceOut),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    box.setDrawable(new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("boxOpened")));
                                    leverEntity.setVisible(true);
                                }
                            }),
                            fadeOut(.3f)));
                }
            }
        });
        mechanism.addActor(box);

        // A click sends the lever to the inventory and clears its flag, so box.act stops moving
        // it.
        leverEntity = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("lever"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                leverEntity.pushToInventory();
                leverEntity.setUserObject(false);
            }
        });
        // Once picked, the lever shows the floor005 lever image, the same region the seated lever
        // uses.
        leverEntity.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
        leverEntity.setUserObject(true);
        leverEntity.setVisible(false);
        mechanism.addActor(leverEntity);

        hook = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("hook"));
        // Starts at -250, the lower bound of its default range.
        hook.setPosition(4, -250);
        hook.addListener(hookDragListener);
        hook.setUserObject(new Vector2(-130, -250));
        // Child order sets draw order: chain, box, lever, hook, then the holder on top.
        mechanism.addActor(hook);
        mechanism.addActor(chainHolder);
        // 300 is within 0..390 but outside the 177..195 window, so the hook starts limited to
        // -250.
        mechanism.setPosition(300, 455);
        // Gives the group the holder's bounds, so touches on it reach the horizontal drag
        // listener.
        mechanism.setSize(chainHolder.getWidth(), chainHolder.getHeight());
        mechanism.addListener(horisontalDragListener);
        mechanism.setUserObject(new Vector2(0, 390));
        floor.addActor(mechanism);

        boxUnderwater = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("boxUnderwater"));
        boxUnderwater.setCenteredPosition(234, -220);
        boxUnderwater.addListener(boxDragListener);
        boxUnderwater.setUserObject(new Vector2(-200, boxUnderwater.getY()));
        // Placed in the floor's underWater group rather than directly on the floor.
        floor.underWater.addActor(boxUnderwater);


        holeHover = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("holeHover"));
        // Drawn above the mechanism, but ignores touches, so drags pass to the actors below.
        holeHover.setCenteredPosition(231, 52);
        holeHover.setTouchable(Touchable.disabled);
        floor.addActor(holeHover);

        //Help screen
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor034.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor034.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor034.help02"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor034_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor034.help03"));
    }
    /**
     * Returns the floor built in create(), which is null before create runs.
     */
    @Override
    public IFloor getFloor() {
        return floor;
    }
}
