/*
 * Builds a classic floor whose doors are swapped for a broken pair instead of sliding open. It has
 * the same elevator, arrow hint and background as the classic floor, plus a hidden broken-doors
 * image over the intact doors. For a long room it adds a second background half and click zones
 * that scroll the group between the halves. openDoors cross-fades the intact doors into the broken
 * image, marks the level complete and enables the elevator. An elevator click then plays a sound
 * and asks SceneManager for nextLevel. setLevelIndex reaches into the parent GameScene, so the
 * group must be added to one first.
 */
package com.taldavo.locked_doors2.entities.floors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class FloorClassic039 extends Group implements IFloor {

    private int levelIndex;
    private Class nextLevel;
    /**
     * Gives the anonymous listeners a handle to this group, since this inside them means the
     * listener.
     */
    private FloorClassic039 self = this;

    private ExtendedImage elevator = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("elevator"));
    private Image arrow;

    private Image doorLeft, doorRight, doorsBroken;
    private Image background, backgroundRight;

    /**
     * Like backgroundRight, these stay null when the room is not long.
     */
    private Region goRight, goLeft;

    public FloorClassic039(boolean isLongRoom) {

        elevator.setPosition(119, 171);
        // Untouchable until openDoors, so the elevator cannot fire while the doors are shut.
        elevator.setTouchable(Touchable.disabled);

        elevator.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("wind");
                // nextLevel goes to changeScene as is, whether or not it was set, so setNextLevel
                // should run before the doors open.
                SceneManager.getInstance().changeScene(nextLevel);
            }
        });

        addActor(elevator);

        arrow = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("arrow"));
        arrow.setTouchable(Touchable.disabled);
        arrow.setPosition(200, 180);
        // Loops forever: three hops up to y 300 at x 200 with fades at both ends, a 1.3 s cycle.
        arrow.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2),
                Actions.fadeIn(0.2f), Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2),
                Actions.delay(0.2f), Actions.moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2),
                Actions.delay(0.2f), Actions.fadeOut(0.2f))));
        addActor(arrow);

        doorLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas")).findRegion("doorLeft"));
        doorLeft.setPosition(133, 174);
        addActor(doorLeft);

        doorRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas")).findRegion("doorRight"));
        doorRight.setPosition(240, 174);
        addActor(doorRight);

        // Shares doorLeft's origin and is added after both intact doors, so once shown it draws
        // over them. Hidden and untouchable, it neither shows nor takes clicks before openDoors.
        doorsBroken = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor039_.atlas")).findRegion("brokenDoors"));
        doorsBroken.setVisible(false);
        doorsBroken.setTouchable(Touchable.disabled);
        doorsBroken.setPosition(133, 174);
        addActor(doorsBroken);

        background = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas")).findRegion("background"));
        background.setTouchable(Touchable.disabled);
        // Drawn over the doors and elevator. It is untouchable so hits, tested from the last-added
        // child backwards, reach them.
        addActor(background);

        if (isLongRoom) {
            backgroundRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas")).findRegion("backgroundRight"));
            // Starts where the first half ends, at local x 480, making the room twice as wide.
            backgroundRight.setPosition(480, 0);
            addActor(backgroundRight);

            goRight = new Region(420, 0, 60, 600);
            goRight.setName("goRight");
            goRight.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Moving to x -480 puts backgroundRight at the parent's origin. The target is
                    // absolute, so extra clicks change nothing.
                    self.addAction(Actions.sequence(Actions.moveTo(-480, 0, 1, Interpolation.exp5Out)));
                }
            });
            addActor(goRight);

            goLeft = new Region(480, 0, 60, 600);
            goLeft.setName("goLeft");
            goLeft.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Scrolls back so the first half fills the view.
                    self.addAction(Actions.sequence(Actions.moveTo(0, 0, 1, Interpolation.exp5Out)));
                }
            });
            addActor(goLeft);
        }

    }

    public void openDoors() {
        AudioManager.getInstance().playSound("openDoors");
        // The two intact doors fade out over 0.5 s while the broken image fades in, making a
        // cross-fade in place.
        doorLeft.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
        doorRight.addAction(Actions.sequence(Actions.fadeOut(0.5f)));
        // A faded actor is still hit-tested in scene2d, so touch is switched off explicitly.
        doorLeft.setTouchable(Touchable.disabled);
        doorRight.setTouchable(Touchable.disabled);
        doorsBroken.setTouchable(Touchable.disabled);
        doorsBroken.setVisible(true);
        // fadeIn animates from the current alpha up to 1. Image alpha defaults to 1, so dropping
        // it to 0 first gives the fade its range. All three steps run before the next draw, so no
        // fully opaque frame appears.
        doorsBroken.setColor(1, 1, 1, 0);
        doorsBroken.addAction(Actions.fadeIn(0.5f));
        // Stored under the index last passed to setLevelIndex, 0 when it was never called.
        PreferencesManager.getInstance().setDoorAsComplete(levelIndex);
        elevator.setTouchable(Touchable.enabled);
    }

    public void setLevelIndex(int index) {
        // The parent must be a GameScene; calling this before the group is added throws.
        levelIndex = index;
        ((GameScene) getParent()).setLevelIndex(levelIndex);
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public void setNextLevel(Class scene) {
        nextLevel = scene;
    }

    public Class getNextLevel() {
        return nextLevel;
    }

}
