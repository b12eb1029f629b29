/*
 * Builds a puzzle scene where the player collects four small parts, assembles them on the table,
 * drags an artefact into view, takes a lever from it and turns that lever to open the doors.
 * create() sets up every actor and listener at once. After that, progress moves only through
 * listener callbacks, which share the counters itemsPicked and partsPlaced and the actors held in
 * fields. The steps must happen in order: the table accepts the combined parts only after four
 * picks, the artefact can be dragged only after all four pieces snap into place, and the lever
 * responds only after the artefact is clicked. The final swipe plays a staggered lock animation
 * that ends in floor.openDoors().
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Scene for level 29; its floor leads to Door030 once the doors open.
 */
public class Door029 extends GameScene implements IGameScene {
    private Entity partSmall00;
    private ExtendedImage lever;
    private Region swipeRegion;
    private Image lock00;
    private Image lock01;
    private Image lock02;
    private Image lock03;
    private Image lock04;
    private Image lock05;
    private ExtendedImage table;
    private Group minigame;
    private Group topLevel;
    private Group lowLevel;
    private ExtendedImage part00;
    private ExtendedImage part01;
    private ExtendedImage part02;
    private ExtendedImage part03;
    private ExtendedImage artefact;
    private Entity leverEntity;
    /**
     * Set once the artefact has been dragged long enough; the artefact's click listener checks it
     * before handing out the lever.
     */
    private boolean isArtefactUnlocked;
    private Particle particles;
    /**
     * Number of small parts collected. The first pick sets it to 1 and each later pick adds one;
     * the table reacts only at exactly 4.
     */
    private int itemsPicked;
    private Entity partSmall01;
    private Entity partSmall02;
    private Entity partSmall03;
    private Entity partsCombination;
    private ExtendedImage parts;
    /**
     * Inventory icons for the combined item after two, three and four parts; partsCombination
     * starts with the partInventory14 region for one part.
     */
    private TextureRegionDrawable p24;
    private TextureRegionDrawable p34;
    private TextureRegionDrawable p44;
    /**
     * Number of minigame pieces snapped onto their targets; reaching 4 shrinks the minigame and
     * makes the artefact visible.
     */
    private int partsPlaced;

    private FloorUnderwater floor;

    @Override
    public void create() {
        getInventory().setLevelIndex(29);

        // Two of the small parts are later added to this floor's underWater and underCover groups,
        // so the floor has to exist before them.
        floor = new FloorUnderwater(true);
        floor.setNextLevel(Door030.class);
        addActor(floor);
        floor.setLevelIndex(29);

        // Both counters start from zero each time create() runs.
        itemsPicked = 0;
        partsPlaced = 0;


        // First of the four pickable parts; all four share entityClickListener, which merges them
        // into partsCombination.
        partSmall00 = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partSmall00"),
                entityClickListener
        );
        partSmall00.setPosition(258, 343);
        floor.addActor(partSmall00);

        lock00 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock00")
        );
        lock00.setPosition(125, 202);
        // The closed lock is only decoration, so it ignores touches and lets them reach the actors
        // behind it.
        lock00.setTouchable(Touchable.disabled);
        floor.addActor(lock00);

        lever = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lever")
        );
        lever.setPosition(177, 241);
        // Pivot for every rotation of the lever, both in the fitting animation and during the
        // swipe.
        lever.setOrigin(53, 67);
        lever.setTouchable(Touchable.disabled);
        // The lever stays non-touchable until the artefact's click listener enables it, so this
        // handler cannot run earlier. Even then it acts only when the active inventory cell holds
        // leverEntity.
        lever.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null) {
                    if (getInventory().getActiveCell().getEntity().equals(leverEntity)) {
                        AudioManager.getInstance().playSound("windInventory");
                        lever.setColor(Color.WHITE);
                        // Places the lever below at (200,-100), upside down, then animates it over
                        // one second to its resting spot at rotation 0, so it appears to be fitted
                        // in.
                        lever.setPosition(200, -100);
                        lever.setRotation(180);
                        lever.addAction(parallel(
                                moveTo(177, 241, 1),
                                rotateTo(0, 1)
                        ));
                        // Clicking is switched off again; from here the lever is turned through
                        // swipeRegion, which is shown on the next line.
                        lever.setTouchable(Touchable.disabled);
                        swipeRegion.setVisible(true);
                        leverEntity.removeFromInventory();
                    }
                }
            }
        });
        // Alpha 0 hides the lever until it is fitted, while it still keeps its position and size
        // for swipeRegion.
        lever.setColor(1, 1, 1, 0);
        floor.addActor(lever);

        // Uses the lever's position, width and half its height as they are at this point, so the
        // lever must already be placed. The region stays hidden until the lever is fitted.
        swipeRegion = new Region(lever.getX(), lever.getY(), lever.getWidth(), lever.getHeight() / 2.f);
        swipeRegion.setVisible(false);
        swipeRegion.addListener(new DragListener() {
            float touchX;
            float startRotation;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchX = x;
                startRotation = lever.getRotation();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Only rightward drags count. The new rotation is the rotation at touch-down plus
                // half the horizontal distance, and it is applied only when larger than the
                // current one, so the lever never turns back. Example: from 0, a 720-unit drag to
                // the right gives 360 and completes the turn. Separate drags add up because
                // startRotation is read again on each touch-down.
                if ((x - touchX) / 2 > 0) {
                    if (lever.getRotation() < startRotation + ((x - touchX) / 2)) {
                        lever.setRotation(startRotation + ((x - touchX) / 2));
                        if (lever.getRotation() >= 360) {
                            // Touchable works as a once-only flag here: the first completion
                            // disables the region, so the unlock sequence cannot start twice.
                            if (swipeRegion.isTouchable()) {
                                swipeRegion.setTouchable(Touchable.disabled);
                                // Setting the rotation back to 0 leaves the lever upright while it
                                // fades out.
                                lever.setRotation(0);
                                swipeRegion.setVisible(false);
                                AudioManager.getInstance().playSound("success");
                                lever.addAction(fadeOut(0.5f));
                                lock00.setTouchable(Touchable.disabled);
                                lock00.addAction(fadeOut(0.5f));
                                // lock01 to lock05 each fade in and out in 0.5 s, started 0.5 s
                                // apart. lock05 fades in at 2 s and stays, and the doors open only
                                // after its fade-in ends at 2.5 s.
                                lock01.addAction(sequence(
                                        fadeIn(0.5f),
                                        fadeOut(0.5f)
                                ));
                                lock02.addAction(sequence(
                                        delay(0.5f),
                                        fadeIn(0.5f),
                                        fadeOut(0.5f)
                                ));
                                lock03.addAction(sequence(
                                        delay(1f),
                                        fadeIn(0.5f),
                                        fadeOut(0.5f)
                                ));
                                lock04.addAction(sequence(
                                        delay(1.5f),
                                        fadeIn(0.5f),
                                        fadeOut(0.5f)
                                ));
                                lock05.addAction(sequence(
                                        delay(2),
                                        fadeIn(0.5f),
                                        run(new Runnable() {
                                            @Override
                                            public void run() {
                                                floor.openDoors();
                                            }
                                        })
                                ));
                            }
                        }
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }
        });
        floor.addActor(swipeRegion);

        // The lock frames are created after swipeRegion's listener refers to them. This works
        // because the listener reads the fields only when a drag happens. Each frame starts
        // transparent and ignores touches, with a slightly different offset.
        lock01 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock01")
        );
        lock01.setColor(1, 1, 1, 0);
        lock01.setTouchable(Touchable.disabled);
        lock01.setPosition(120, 200);
        floor.addActor(lock01);
        lock02 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock02")
        );
        lock02.setColor(1, 1, 1, 0);
        lock02.setTouchable(Touchable.disabled);
        lock02.setPosition(120, 196);
        floor.addActor(lock02);
        lock03 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock03")
        );
        lock03.setColor(1, 1, 1, 0);
        lock03.setTouchable(Touchable.disabled);
        lock03.setPosition(120, 192);
        floor.addActor(lock03);
        lock04 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock04")
        );
        lock04.setColor(1, 1, 1, 0);
        lock04.setTouchable(Touchable.disabled);
        lock04.setPosition(118, 189);
        floor.addActor(lock04);
        lock05 = new Image(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lock05")
        );
        lock05.setColor(1, 1, 1, 0);
        lock05.setTouchable(Touchable.disabled);
        lock05.setPosition(98, 187);
        floor.addActor(lock05);

        table = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("table")
        );
        table.setPosition(-6, -8);
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Accepts the combined item only after all four parts are picked, and only if it
                // is the entity in the active inventory cell.
                if (itemsPicked == 4) {
                    if (getInventory().getActiveCell() != null) {
                        if (getInventory().getActiveCell().getEntity().equals(partsCombination)) {
                            AudioManager.getInstance().playSound("windInventory");
                            // The active cell holds partsCombination and is reset before the
                            // assembly animation plays.
                            getInventory().getActiveCell().reset();
                            parts.setVisible(true);
                            parts.setRotation(40);
                            // The parts image flies from (220,-100) to (50,200), turning from 40
                            // to 0 degrees over one second, then fades out in 0.2 s. Only after
                            // that do the four puzzle pieces fade in over 0.4 s.
                            parts.addAction(sequence(
                                    parallel(
                                            moveTo(50, 200, 1, Interpolation.pow2Out),
                                            rotateTo(0, 1, Interpolation.pow2Out)
                                    ),
                                    fadeOut(0.2f),
                                    run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSound("spell");
                                            // Each piece's alpha is set to 0 before it is shown,
                                            // so fadeIn starts from invisible.
                                            part00.setColor(1, 1, 1, 0);
                                            part00.setVisible(true);
                                            part00.addAction(fadeIn(0.4f));
                                            part01.setColor(1, 1, 1, 0);
                                            part01.setVisible(true);
                                            part01.addAction(fadeIn(0.4f));
                                            part02.setColor(1, 1, 1, 0);
                                            part02.setVisible(true);
                                            part02.addAction(fadeIn(0.4f));
                                            part03.setColor(1, 1, 1, 0);
                                            part03.setVisible(true);
                                            part03.addAction(fadeIn(0.4f));
                                        }
                                    })
                            ));
                        }
                    }
                }
            }
        });
        floor.addActor(table);

        partSmall01 = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partSmall01"),
                entityClickListener
        );
        partSmall01.setPosition(70, 541);
        // partSmall01 and partSmall02 go into the floor's underWater group and partSmall03 into
        // underCover, whereas partSmall00 sits directly on the floor.
        floor.underWater.addActor(partSmall01);

        partSmall02 = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partSmall02"),
                entityClickListener
        );
        partSmall02.setPosition(-7, 334);
        floor.underWater.addActor(partSmall02);

        partSmall03 = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partSmall03"),
                entityClickListener
        );
        partSmall03.setPosition(209, 81);
        floor.underCover.addActor(partSmall03);

        // Inventory item that stands for the collected parts. It stays hidden until the first
        // pick, when it takes that part's position and goes to the inventory.
        partsCombination = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partInventory14")
        );
        partsCombination.setVisible(false);
        floor.addActor(partsCombination);

        parts = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("parts")
        );
        // Parked below at (220,-100) and hidden; the table listener animates it from here.
        parts.setPosition(220, -100);
        parts.setVisible(false);
        floor.addActor(parts);

        p24 = new TextureRegionDrawable(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partInventory24")
        );

        p34 = new TextureRegionDrawable(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partInventory34")
        );

        p44 = new TextureRegionDrawable(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("partInventory44")
        );

        // minigame has two layers: topLevel for loose pieces and lowLevel for placed ones.
        // lowLevel is added first, so it draws under topLevel and a snapped piece never covers a
        // piece still being moved.
        minigame = new Group();
        floor.addActor(minigame);
        lowLevel = new Group();
        minigame.addActor(lowLevel);
        topLevel = new Group();
        minigame.addActor(topLevel);

        part00 = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("part00")
        );
        part00.setPosition(221, 282);
        // Each piece stores its target position as a Vector2 user object, which partDragListener
        // reads to decide snapping. part00 starts at (221,282) and belongs at (31,288).
        part00.setUserObject(new Vector2(31, 288));
        part00.addListener(partDragListener);
        part00.setVisible(false);
        topLevel.addActor(part00);
        part01 = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("part01")
        );
        part01.setPosition(-17, -16);
        part01.setUserObject(new Vector2(219, 303));
        part01.addListener(partDragListener);
        part01.setVisible(false);
        topLevel.addActor(part01);
        part02 = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("part02")
        );
        part02.setPosition(-10, 306);
        part02.setUserObject(new Vector2(216, 42));
        part02.addListener(partDragListener);
        part02.setVisible(false);
        topLevel.addActor(part02);
        part03 = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("part03")
        );
        part03.setPosition(302, -54);
        part03.setUserObject(new Vector2(29, 34));
        part03.addListener(partDragListener);
        part03.setVisible(false);
        topLevel.addActor(part03);

        artefact = new ExtendedImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("artefact")
        );
        // Hidden and transparent. Once partsPlaced reaches 4 the artefact becomes visible but
        // stays transparent until enough dragging fades it in.
        artefact.setPosition(177, -537);
        artefact.setColor(1, 1, 1, 0);
        artefact.setVisible(false);
        artefact.addListener(new DragListener() {
            // dragDistance counts drag events, not distance; isDone stops the counting once the
            // artefact has been revealed.
            float dragDistance;
            boolean isDone;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);

                // Every drag start creates a new particle effect near the artefact, and the effect
                // removes itself when finished.
                particles = new Particle("particles/underwaterParticles.p", "gfx", 1, 1);
                particles.setPosition(230, -490);
                particles.setRemoveOnComplete(true);
                particles.setOnEffectDone(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("Particles", "Done");
                    }
                });
                floor.addActor(particles);

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!isDone) {
                    // Each drag event adds 0.01, so about 50 events reach 0.5 however far the
                    // finger moves; float rounding can shift the count by one.
                    dragDistance = dragDistance + 0.01f;
                    if (dragDistance >= 0.5f) {
                        isDone = true;
                        artefact.addAction(fadeIn(0.3f));
                        isArtefactUnlocked = true;
                        // Replacing the drag listener with a click listener turns the revealed
                        // artefact into a button that hands out leverEntity.
                        artefact.clearListeners();
                        artefact.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                if (isArtefactUnlocked) {
                                    artefact.setVisible(false);
                                    // leverEntity was parked at the artefact's position, so it
                                    // appears where the artefact was. Making the lever touchable
                                    // lets its click listener accept leverEntity.
                                    leverEntity.setVisible(true);
                                    leverEntity.pushToInventory();
                                    lever.setTouchable(Touchable.enabled);
                                }
                            }
                        });
                    } else {
                        super.touchDragged(event, x, y, pointer);
                    }
                } else {
                    super.touchDragged(event, x, y, pointer);
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);
                // When the finger lifts, the effect created by the most recent dragStart switches
                // to endless mode.
                particles.switchToEndless();
            }
        });
        floor.addActor(artefact);

        leverEntity = new Entity(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor005_.atlas").findRegion("lever")
        );
        // Parked at the artefact's position and hidden until the artefact is clicked.
        leverEntity.setPosition(177, -537);
        leverEntity.setVisible(false);
        floor.addActor(leverEntity);

        // Tutorial
        getTutorialContainer().insertImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("help/help00")
        );
        // Each tutorial image is followed by its translated text, keyed floor029.help00 to
        // floor029.help04, so the five pairs stay in step.
        getTutorialContainer().insertText(
                TranslationsManager.getInstance().get("floor029.help00")
        );
        getTutorialContainer().insertImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("help/help01")
        );
        getTutorialContainer().insertText(
                TranslationsManager.getInstance().get("floor029.help01")
        );
        getTutorialContainer().insertImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("help/help02")
        );
        getTutorialContainer().insertText(
                TranslationsManager.getInstance().get("floor029.help02")
        );
        getTutorialContainer().insertImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("help/help03")
        );
        getTutorialContainer().insertText(
                TranslationsManager.getInstance().get("floor029.help03")
        );
        getTutorialContainer().insertImage(
                ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor029_.atlas").findRegion("help/help04")
        );
        getTutorialContainer().insertText(
                TranslationsManager.getInstance().get("floor029.help04")
        );

    }

    @Override
    public IFloor getFloor() {
        // Returns the floor built in create(); the field is null until create() has run.
        return floor;
    }

    /**
     * One listener is shared by all four pieces, so startX and startY belong to whichever drag
     * began last.
     */
    private DragListener partDragListener = new DragListener() {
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
            // x and y arrive in the dragged piece's own coordinates. Shifting the piece by (x -
            // startX, y - startY) therefore keeps the grabbed point under the finger as the piece
            // moves.
            event.getTarget().setPosition(
                    event.getTarget().getX() + x - startX,
                    event.getTarget().getY() + y - startY
            );
            super.drag(event, x, y, pointer);
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // A piece snaps when its lower-left corner is within 50 units of its target. Example:
            // part03 released at (60,60) is about 40 units from (29,34), so it snaps; released at
            // (100,100) it is about 97 away and stays loose.
            if (((Vector2) event.getTarget().getUserObject()).dst(event.getTarget().getX(), event.getTarget().getY()) <= 50) {
                event.getTarget().setPosition(
                        ((Vector2) event.getTarget().getUserObject()).x,
                        ((Vector2) event.getTarget().getUserObject()).y
                );
                // A snapped piece stops taking touches and moves to lowLevel, so it counts only
                // once toward partsPlaced.
                event.getTarget().setTouchable(Touchable.disabled);
                AudioManager.getInstance().playSound("energy");
                lowLevel.addActor(event.getTarget());
                partsPlaced++;
                if (partsPlaced == 4) {
                    // After the fourth piece, the whole minigame shrinks to 30% around (200,200)
                    // and shifts by (-147,180) over one second. The artefact becomes visible but
                    // stays transparent until it is dragged.
                    minigame.setOrigin(200, 200);
                    minigame.addAction(parallel(
                            scaleTo(0.3f, 0.3f, 1, Interpolation.pow2),
                            Actions.moveBy(-147, 180, 1, Interpolation.pow2)
                    ));
                    artefact.setVisible(true);
                    AudioManager.getInstance().playSound("success");
                }
            }
            super.dragStop(event, x, y, pointer);
        }
    };

    /**
     * Shared by the four small parts. The first pick is recognised because partsCombination is not
     * yet in the inventory; partsCombination then goes there in place of the part. Each later pick
     * sends the part into partsCombination's cell and then updates its icon.
     */
    private ClickListener entityClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!partsCombination.isInInventory()) {
                // The count is set to 1 rather than incremented, so it restarts whenever
                // partsCombination is not in the inventory.
                itemsPicked = 1;
                partsCombination.setPosition(event.getTarget().getX(), event.getTarget().getY());
                partsCombination.setVisible(true);
                partsCombination.pushToInventory();
                event.getTarget().setVisible(false);
            } else {
                itemsPicked++;
                ((Entity) event.getTarget()).pushToCell(partsCombination.getCurrentCell(), new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("Items Picked", "" + itemsPicked);
                        // The runnable reads itemsPicked when it runs to choose the icon: 2 gives
                        // p24, 3 gives p34 and 4 gives p44; any other value leaves the icon
                        // unchanged.
                        switch (itemsPicked) {
                            case 2:
                                partsCombination.setDrawable(p24);
                                break;
                            case 3:
                                partsCombination.setDrawable(p34);
                                break;
                            case 4:
                                partsCombination.setDrawable(p44);
                                break;
                        }
                    }
                });
            }
        }
    };
}
