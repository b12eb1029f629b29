/*
 * Builds a level whose door opens only after the player strikes a swaying skeleton in the order
 * right, left, right, bottom, left, top. create places the floor, the skeleton, a sword lying on
 * the floor, a hidden smoke cloud and the tutorial pages, and from then on the nested Skeleton
 * group handles every tap itself. Each tap is turned into a strike letter by where it lands and
 * checked against the stored combination, which grows on a match and drops to empty on a miss. A
 * correct strike plays a block, a miss plays a counterattack, and the full sequence plays a kill
 * animation whose smoke hides the skeleton's removal while the doors open. Touch on the skeleton
 * is off from each tap until its animation ends.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door027 extends GameScene implements IGameScene {
    /**
     * Shared with the Skeleton listener, which calls openDoors on it once the combination is
     * complete.
     */
    FloorMagic floor;
    /**
     * Kept so the smoke's final action can take the skeleton off the floor.
     */
    Skeleton skeleton;
    /**
     * Added to the scene, not to the skeleton, so it survives skeleton.remove() and can still fade
     * out afterwards.
     */
    ExtendedImage smoke;
    /**
     * Decorative sword on the floor; the skeleton holds a separate sword image of its own for the
     * kill animation.
     */
    private Entity sword;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(27);
        floor = new FloorMagic(false);
        // Door028 is the level reached once this floor's doors open.
        floor.setNextLevel(Door028.class);
        addActor(floor);
        floor.setLevelIndex(27);

        skeleton = new Skeleton();
        skeleton.setPosition(90, 80);
        // The origin at (100, 0) is the point the group's 1.3 scale grows from.
        skeleton.setOrigin(100, 0);
        // repeat(-1) loops forever: 5 units right over 2 seconds, then 5 back, so each cycle
        // returns the skeleton to x = 90.
        skeleton.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveBy(5, 0, 2, Interpolation.pow2),
                Actions.moveBy(-5, 0, 2, Interpolation.pow2))));
        floor.addActor(skeleton);

        sword = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("sword"));
        sword.setRotation(170);
        sword.setPosition(30, -100);
        floor.addActor(sword);

        smoke = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("smoke"));
        // Centres the smoke on x = 240; a width of 200 would put its left edge at 140, and the
        // centred origin keeps the 0.7 scale about that middle.
        smoke.setPosition(240 - smoke.getWidth() / 2, 40);
        smoke.setOrigin(smoke.getWidth() / 2, smoke.getHeight() / 2);
        smoke.setColor(1, 1, 1, 0);
        smoke.setScale(0.7f);
        // The smoke is drawn above the floor and skeleton, so without this it would take the
        // skeleton's taps while shown.
        smoke.setTouchable(Touchable.disabled);
        addActor(smoke);

        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor027.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor027.help01"));
    }

    /**
     * Group that stacks every pose image at its own origin and shows one pose by fading it in
     * while the others sit at alpha 0; taps on the group drive the strike puzzle.
     */
    class Skeleton extends Group {
        /**
         * Each letter is one expected strike: l and r for the left and right thirds, t and b for
         * the upper and lower half of the middle third.
         */
        String validCombination = "rlrblt";
        /**
         * Correct strikes so far; it only ever holds a prefix of validCombination.
         */
        String currentCombination = "";
        /**
         * Run at the end of each block or counterattack animation to accept the next tap; the win
         * path never runs it, so the skeleton stays untouchable.
         */
        Runnable unlockSkeleton = new Runnable() {
            @Override
            public void run() {
                Skeleton.this.setTouchable(Touchable.enabled);
            }
        };
        /**
         * Idle pose, the only frame visible at start; its size is the reference for the tap zones.
         */
        ExtendedImage frameIdle = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonIdle"));
        ExtendedImage frameAttack00;
        ExtendedImage frameAttack01;
        ExtendedImage frameHit;
        ExtendedImage frameBlockLeft;
        ExtendedImage frameBlockRight;
        ExtendedImage frameBlockTop;
        ExtendedImage frameBlockBottom;
        /**
         * Shadows the outer Door027.sword, so the listener below animates this hidden copy and
         * never the one on the floor.
         */
        ExtendedImage sword;

        public Skeleton() {
            frameIdle.setColor(1, 1, 1, 1);
            addActor(frameIdle);

            frameAttack00 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonAttack00"));
            frameAttack00.setColor(1, 1, 1, 0);
            addActor(frameAttack00);

            frameAttack01 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonAttack01"));
            frameAttack01.setColor(1, 1, 1, 0);
            addActor(frameAttack01);

            frameHit = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonHit"));
            frameHit.setColor(1, 1, 1, 0);
            addActor(frameHit);

            frameBlockLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonBlockLeft"));
            frameBlockLeft.setColor(1, 1, 1, 0);
            addActor(frameBlockLeft);

            frameBlockRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonBlockRight"));
            frameBlockRight.setColor(1, 1, 1, 0);
            addActor(frameBlockRight);

            frameBlockTop = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonBlockTop"));
            frameBlockTop.setColor(1, 1, 1, 0);
            addActor(frameBlockTop);

            frameBlockBottom = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("skeletonBlockBottom"));
            frameBlockBottom.setColor(1, 1, 1, 0);
            addActor(frameBlockBottom);

            sword = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor027_.atlas")).findRegion("sword"));
            sword.setColor(1, 1, 1, 0);
            // Pivot for the -90 degree swing in the kill animation.
            sword.setOrigin(40, 55);
            sword.setScale(0.7f);
            addActor(sword);

            // The thresholds below still use unscaled frame sizes because the listener gets x and
            // y in the group's local coordinates.
            setScale(1.3f);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Stops further taps until the chosen animation ends, so strikes cannot pile
                    // up mid-animation.
                    Skeleton.this.setTouchable(Touchable.disabled);

                    // left and right thirds strike from the sides, the middle third strikes from the top or the bottom
                    String strike;
                    ExtendedImage blockFrame;
                    // With an idle frame 300 wide and 400 high, x = 80 gives l, x = 250 gives r,
                    // and x = 150 gives t for y = 300 or b for y = 100.
                    if (x <= frameIdle.getWidth() / 3) {
                        strike = "l";
                        blockFrame = frameBlockLeft;
                    } else if (x > frameIdle.getWidth() / 3 * 2) {
                        strike = "r";
                        blockFrame = frameBlockRight;
                    } else if (y > frameIdle.getHeight() / 2) {
                        strike = "t";
                        blockFrame = frameBlockTop;
                    } else {
                        strike = "b";
                        blockFrame = frameBlockBottom;
                    }

                    // A miss resets to empty and is not kept as a new first strike: with progress
                    // r, a second r makes rr, which fails, and the next strike must be r again.
                    if (validCombination.startsWith(currentCombination + strike)) {
                        currentCombination += strike;
                    } else {
                        currentCombination = "";
                    }

                    // Full sequence: the hit pose appears at once, the sword swings in from 0.5 s
                    // to 1.0 s, and the smoke is fully opaque at 1.5 s when the doors open and the
                    // skeleton is removed behind it.
                    if (currentCombination.equals(validCombination)) {
                        frameIdle.addAction(Actions.fadeOut(0.2f));
                        frameHit.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("blood");
                            }
                        })));
                        sword.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.2f),
                                Actions.rotateBy(-90, 0.3f, Interpolation.pow2), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playSound("swordHit");
                                    }
                                })));
                        smoke.addAction(Actions.sequence(Actions.delay(1), Actions.fadeIn(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs while the smoke fully covers the skeleton; the fade-out
                                // that follows reveals the empty spot.
                                floor.openDoors();
                                skeleton.remove();
                            }
                        }), Actions.fadeOut(1)));
                    } else if (currentCombination.isEmpty()) {
                        // wrong strike: the skeleton counterattacks
                        frameIdle.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.8f), Actions.fadeIn(0.1f)));
                        // Attack00 shows for about the first half second and attack01 from 0.4 s,
                        // so the two cross-fade; touch returns at 0.9 s, just before idle is fully
                        // back at 1.0 s.
                        frameAttack00.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.3f), Actions.fadeOut(0.1f)));
                        frameAttack01.addAction(Actions.sequence(Actions.delay(0.4f), Actions.fadeIn(0.1f), Actions.delay(0.3f),
                                Actions.fadeOut(0.1f), Actions.run(unlockSkeleton)));
                    } else {
                        // right strike: the skeleton blocks it
                        AudioManager.getInstance().playSound("swordHit");
                        // Idle and the matching block frame swap for about 0.6 s, after which
                        // touch returns.
                        frameIdle.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.4f), Actions.fadeIn(0.1f)));
                        blockFrame.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.4f), Actions.fadeOut(0.1f),
                                Actions.run(unlockSkeleton)));
                    }
                }
            });
        }
    }
}
