/*
 * Builds the underwater lever puzzle for level 5. A drag region over the lever turns it forward as
 * the finger moves right. Once the accumulated rotation reaches 360 degrees, a timed sequence of
 * lock images plays and the floor's doors open. While the puzzle is unsolved, an animated help
 * pointer loops a rightward swipe; solving hides it. The drag listener refers to lock01 to lock05,
 * which are created later in create(). That works because it only runs on touch input after
 * create() has finished.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.AnimatedImage;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Door005 extends GameScene implements IGameScene {
    private FloorUnderwater floor;
    /**
     * The lever turns but takes no input itself. All touches go to swipeRegion, which covers part
     * of it.
     */
    private ExtendedImage lever;
    private Region swipeRegion;
    private Image lock00;
    private Image lock01;
    private Image lock02;
    private Image lock03;
    private Image lock04;
    /**
     * lock00 shows the locked state. lock01 to lock05 start transparent and untouchable, and are
     * flashed one after another when the lever completes its turn.
     */
    private Image lock05;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(5);

        floor = new FloorUnderwater(false);
        floor.setNextLevel(Door006.class);

        addActor(floor);
        floor.setLevelIndex(5);

        lock00 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock00"));
        lock00.setPosition(125, 202);
        floor.addActor(lock00);

        lever = new ExtendedImage(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lever"));
        lever.setPosition(177, 241);
        // Rotation pivots around (53, 67) inside the lever image.
        lever.setOrigin(53, 67);
        lever.setTouchable(Touchable.disabled);
        floor.addActor(lever);

        // The region is built from the lever's position, its full width and half its height.
        swipeRegion = new Region(lever.getX(), lever.getY(), lever.getWidth(), lever.getHeight() / 2);
        swipeRegion.addListener(new DragListener() {
            // These fields keep the lever's angle and the touch x at the start of each drag. Each
            // drag adds to where the previous one stopped.
            float startRotation;
            float touchX;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                this.touchX = x;
                this.startRotation = lever.getRotation();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // dragging right turns the lever forward only; a full turn unlocks the door
                if((x - touchX)/2 > 0 && lever.getRotation() < startRotation + (x - touchX)/2) {
                    lever.setRotation(startRotation + (x - touchX)/2);
                    // The isTouchable() check runs the success branch once; the region is disabled
                    // inside it, so later drag events skip it.
                    if(lever.getRotation() >= 360 && swipeRegion.isTouchable()) {
                        ((Screen) Game.getInstance().getScreen()).getHelpPointer().setVisible(false);
                        swipeRegion.setTouchable(Touchable.disabled);
                        // The rotation is reset to 0 because, for example, 360 degrees looks the
                        // same as 0 anyway, while the lever fades out.
                        lever.setRotation(0);
                        swipeRegion.setVisible(false);
                        lever.addAction(fadeOut(0.5f));
                        AudioManager.getInstance().playSound("success");
                        lock00.setTouchable(Touchable.disabled);
                        lock00.addAction(fadeOut(0.5f));
                        // Each lock frame starts 0.5 s after the previous one: lock01 at 0 s,
                        // lock02 at 0.5 s, and so on up to lock05 at 2 s. Each fades in and out
                        // over 0.5 s per step. The metal sound plays when lock01 ends (1 s) and
                        // when lock03 ends (2 s).
                        lock01.addAction(sequence(fadeIn(0.5f), fadeOut(0.5f), run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("metalDoor");
                            }
                        })));
                        lock02.addAction(sequence(delay(0.5f), fadeIn(0.5f), fadeOut(0.5f)));
                        lock03.addAction(sequence(delay(1f), fadeIn(0.5f), fadeOut(0.5f), run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("metalDoor");
                            }
                        })));
                        lock04.addAction(sequence(delay(1.5f), fadeIn(0.5f), fadeOut(0.5f)));
                        // lock05 fades in and stays visible. The doors open when it finishes, at
                        // about 2.5 s.
                        lock05.addAction(sequence(delay(2f), fadeIn(0.5f), run(new Runnable() {
                            @Override
                            public void run() {
                                floor.openDoors();
                            }
                        })));
                    }
                }
                // The superclass DragListener still gets every drag event, including ones that did
                // not turn the lever.
                super.touchDragged(event, x, y, pointer);
            }
        });
        floor.addActor(swipeRegion);

        lock01 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock01"));
        // Locks 01 to 05 are added after swipeRegion, so they are drawn above it. Because they are
        // untouchable, drags still reach the region underneath.
        lock01.setColor(1, 1, 1, 0);
        lock01.setTouchable(Touchable.disabled);
        lock01.setPosition(120, 200);
        floor.addActor(lock01);

        lock02 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock02"));
        lock02.setColor(1, 1, 1, 0);
        lock02.setTouchable(Touchable.disabled);
        lock02.setPosition(120, 196);
        floor.addActor(lock02);

        lock03 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock03"));
        lock03.setColor(1, 1, 1, 0);
        lock03.setTouchable(Touchable.disabled);
        lock03.setPosition(120, 192);
        floor.addActor(lock03);

        lock04 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock04"));
        lock04.setColor(1, 1, 1, 0);
        lock04.setTouchable(Touchable.disabled);
        lock04.setPosition(118, 189);
        floor.addActor(lock04);

        lock05 = new Image(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("lock05"));
        lock05.setColor(1, 1, 1, 0);
        lock05.setTouchable(Touchable.disabled);
        lock05.setPosition(98, 187);
        floor.addActor(lock05);

        ((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(true);
        ((Screen) Game.getInstance().getScreen()).getHelpPointer().setPosition(220, 375);
        ((Screen) Game.getInstance().getScreen()).getHelpPointer().addAction(
                repeat(RepeatAction.FOREVER,
                        sequence(
                                scaleTo(.8f, .8f, 0.5f, Interpolation.pow2),
                                Actions.moveBy(100, 0, 0.5f, Interpolation.pow2),
                                scaleTo(1f, 1f, 0.5f, Interpolation.pow2),
                                Actions.moveBy(-100, 0))));

        // The same frames could be listed more than once; help00 is added three times, so it fills
        // three of the seven entries before the later frames.
        ArrayList<TextureRegionDrawable> helpAnimation = new ArrayList<TextureRegionDrawable>();
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help00")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help00")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help00")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help01")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help02")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help03")));
        helpAnimation.add(new TextureRegionDrawable(((TextureAtlas) (ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))).findRegion("help/help04")));

        // The frames go into an AnimatedImage with 0.15 s, and it is shown above the single help
        // text.
        getTutorialContainer().insertData(new AnimatedImage(helpAnimation, 0.15f));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor005.help00"));
    }
}
