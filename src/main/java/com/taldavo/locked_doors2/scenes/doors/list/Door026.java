/*
 * Builds and runs an underwater level whose gate opens once a wire-rotation puzzle hidden in a box
 * is solved. create() lays out the gate locks, the box, a screwdriver entity, a hidden 5x5 wire
 * grid with five lamps, and the tutorial pages; after that, click listeners and scene2d actions
 * drive everything. Using the screwdriver on the closed box swaps it for an open box, clicking the
 * open box fades in the puzzle, and each click on a non-source wire turns it a quarter turn and
 * then calls checkField(). checkField() clears every wire's powered flag and floods power from the
 * source tile through matching connections with electricNodeCheck(). It then lights each lamp
 * whose bottom-row wire is powered and faces down, and once all five are lit it plays the unlock
 * animation that ends in floor.openDoors().
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorUnderwater;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door026 extends GameScene implements IGameScene {
    /**
     * Created in create(), so getFloor() returns null until then.
     */
    private FloorUnderwater floor;
    /**
     * Both box images sit at the same spot; boxOpened starts transparent and untouchable and is
     * added later, so it is drawn above boxClosed and takes clicks once enabled.
     */
    private ExtendedImage boxClosed, boxOpened;
    private Entity screwdriver;

    private Group minigame;
    /**
     * Indexed [row][column]; row 0 is drawn at the top of the puzzle and row 4 at the bottom, next
     * to the lamps.
     */
    private Wire[][] wires;
    /**
     * One lamp per grid column, lamp00 under column 0 through lamp04 under column 4; each is shown
     * only while that column's bottom wire is powered and open downward.
     */
    private ExtendedImage lamp00, lamp01, lamp02, lamp03, lamp04;

    /**
     * lock00 is the visible closed lock; lock01 to lock05 start fully transparent and serve as
     * successive frames of the unlock animation in checkField().
     */
    private Image lock00, lock01, lock02, lock03, lock04, lock05;
    private ExtendedImage lever;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    public Door026() {
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(26);

        floor = new FloorUnderwater(false);
        floor.setNextLevel(Door027.class);
        addActor(floor);
        floor.setLevelIndex(26);

        //=============== GATE ===============//
        lock00 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock00"));
        lock00.setPosition(125, 202);
        floor.addActor(lock00);

        lever = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas")).findRegion("lever"));
        lever.setPosition(177, 241);
        lever.setOrigin(53, 67);
        // Decorative only: it takes no clicks and is faded out together with lock00 when the
        // puzzle is solved.
        lever.setTouchable(Touchable.disabled);
        floor.addActor(lever);

        lock01 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock01"));
        lock01.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        lock01.setTouchable(Touchable.disabled);
        lock01.setPosition(120, 200);
        floor.addActor(lock01);

        lock02 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock02"));
        lock02.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        lock02.setTouchable(Touchable.disabled);
        lock02.setPosition(120, 196);
        floor.addActor(lock02);

        lock03 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock03"));
        lock03.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        lock03.setTouchable(Touchable.disabled);
        lock03.setPosition(120, 192);
        floor.addActor(lock03);

        lock04 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock04"));
        lock04.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        lock04.setTouchable(Touchable.disabled);
        lock04.setPosition(118, 189);
        floor.addActor(lock04);

        lock05 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor005_.atlas"))
                .findRegion("lock05"));
        lock05.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        lock05.setTouchable(Touchable.disabled);
        lock05.setPosition(98, 187);
        floor.addActor(lock05);
        //=============== ! GATE ===============//

        //=============== BOX ===============//
        boxClosed = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("boxClosed"));
        boxClosed.setPosition(40, 193);
        // The listener reads the screwdriver field at click time, so creating the screwdriver
        // further down in create() causes no problem.
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reacts only when the inventory's selected cell holds the screwdriver; any other
                // click on the closed box does nothing.
                if (getInventory().getActiveCell() != null
                        && getInventory().getActiveCell().getEntity().equals(screwdriver)) {
                    AudioManager.getInstance().playSound("windInventory");
                    // The screwdriver starts at (230, -60) with a small pivot; addActor moves it
                    // from its current parent onto the floor before the inventory cell is cleared.
                    screwdriver.setPosition(230, -60);
                    screwdriver.setOrigin(5, 5);
                    floor.addActor(screwdriver);
                    getInventory().getActiveCell().reset();
                    // Timeline: instant scale reset to 1, a 1 s flight to (50, 230) while tilting
                    // -20 degrees, four 0.5 s wiggles of 20 degrees (net tilt -20), a 0.3 s fade,
                    // then the box swap, about 3.3 s in all.
                    screwdriver.addAction(
                            Actions.sequence(
                                    Actions.scaleTo(1, 1),
                                    Actions.parallel(
                                            Actions.moveTo(50, 230, 1.0f),
                                            Actions.rotateBy(-20, 1.0f)
                                    ),
                                    Actions.rotateBy(20, 0.5f),
                                    Actions.rotateBy(-20, 0.5f),
                                    Actions.rotateBy(20, 0.5f),
                                    Actions.rotateBy(-20, 0.5f),
                                    Actions.fadeOut(0.3f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSound("metalDoor");
                                            boxClosed.addAction(Actions.fadeOut(0.5f));
                                            boxOpened.addAction(Actions.fadeIn(0.5f));
                                            // The open box accepts clicks only from this point, so
                                            // the puzzle cannot be opened before the animation
                                            // finishes.
                                            boxOpened.setTouchable(Touchable.enabled);
                                            screwdriver.setVisible(false);
                                        }
                                    })
                            )
                    );
                }
            }
        });
        floor.addActor(boxClosed);
        boxOpened = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("boxOpened"));
        boxOpened.setPosition(40, 193);
        boxOpened.setTouchable(Touchable.disabled);
        boxOpened.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        boxOpened.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                // A Group with Touchable.disabled keeps its whole subtree from receiving hits, so
                // the wires become clickable only here.
                minigame.setTouchable(Touchable.enabled);
                minigame.addAction(Actions.fadeIn(0.3f));
                // Disabling itself makes this a one-shot; the puzzle stays open afterwards.
                boxOpened.setTouchable(Touchable.disabled);
            }
        });
        floor.addActor(boxOpened);
        screwdriver = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("screwdriver"));
        screwdriver.setPosition(3, 0);
        floor.addActor(screwdriver);
        //=============== ! BOX ===============//

        //=============== MINIGAME ===============//
        minigame = new Group();
        minigame.setTouchable(Touchable.disabled);
        minigame.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        minigame.setPosition(17, 40);
        floor.addActor(minigame);
            ExtendedImage minigameBackground = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance()
                    .get("gfx/floors/floor026_.atlas"))
                    .findRegion("minigame"));
            minigame.addActor(minigameBackground);

        // Starting layout: 00 is the fixed power source in the middle of the top row; 01 joins
        // bottom and right, 02 joins left and right, and 04 joins bottom, right and top, before
        // any turns.
        Wire[][] wData = {
            {new Wire(Wire.WIRE_TYPE_01), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_00), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01)},
            {new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_02), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01)},
            {new Wire(Wire.WIRE_TYPE_01), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01), new Wire(Wire.WIRE_TYPE_02), new Wire(Wire.WIRE_TYPE_04)},
            {new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01), new Wire(Wire.WIRE_TYPE_04)},
            {new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_02), new Wire(Wire.WIRE_TYPE_04), new Wire(Wire.WIRE_TYPE_01)}
        };
        wires = wData;
        for (int i = 0; i < 5; i++) for (int j = 0; j < 5; j++) {
            Wire wire = wires[i][j];
            // x = 28 + j*74 and y = 44 + (5 - i)*74, so columns run left to right while row 0
            // lands highest (y = 414) and row 4 lowest (y = 118), since scene2d's y axis points
            // up.
            wire.setPosition(28+j*74, 44+(5-i)*74);
            minigame.addActor(wire);
        }
        // All lamps use the same lit texture and start hidden; a hidden lamp stands for an unlit
        // one.
        lamp00 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas")).findRegion("lampActive"));
        lamp00.setPosition(120, 14);
        lamp00.setVisible(false);
        minigame.addActor(lamp00);
        lamp01 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas")).findRegion("lampActive"));
        lamp01.setPosition(156, 14);
        lamp01.setVisible(false);
        minigame.addActor(lamp01);
        lamp02 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas")).findRegion("lampActive"));
        lamp02.setPosition(191, 14);
        lamp02.setVisible(false);
        minigame.addActor(lamp02);
        lamp03 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas")).findRegion("lampActive"));
        lamp03.setPosition(226, 14);
        lamp03.setVisible(false);
        minigame.addActor(lamp03);
        lamp04 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas")).findRegion("lampActive"));
        lamp04.setPosition(262, 14);
        lamp04.setVisible(false);
        minigame.addActor(lamp04);
        //=============== ! MINIGAME ===============//

        //=============== TUTORIAL ===============//
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("help/help00"));
        // Three picture and text pairs, inserted in display order.
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor026.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor026.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                .findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor026.help02"));
        //=============== TUTORIAL ===============//
    }

    private void checkField() {
        // Clearing every flag first is required: electricNodeCheck() treats a powered wire as
        // already visited, so stale flags from the previous check would block the flood and keep
        // dead paths lit.
        for (int i=0; i<5; i++) for (int j=0; j<5; j++) wires[i][j].SetIsPoweredUp(false);
        // Arguments are (column, row), so the flood starts at wires[0][2], the type-00 source.
        electricNodeCheck(2, 0);
        // A lamp needs both power and an open bottom side on its column's last-row wire, meaning
        // that wire must point off the grid toward the lamp.
        if (wires[4][0].isPoweredUp() && wires[4][0].getConBottom() == 1) lamp00.setVisible(true); else lamp00.setVisible(false);
        if (wires[4][1].isPoweredUp() && wires[4][1].getConBottom() == 1) lamp01.setVisible(true); else lamp01.setVisible(false);
        if (wires[4][2].isPoweredUp() && wires[4][2].getConBottom() == 1) lamp02.setVisible(true); else lamp02.setVisible(false);
        if (wires[4][3].isPoweredUp() && wires[4][3].getConBottom() == 1) lamp03.setVisible(true); else lamp03.setVisible(false);
        if (wires[4][4].isPoweredUp() && wires[4][4].getConBottom() == 1) lamp04.setVisible(true); else lamp04.setVisible(false);
        // Fires only on a check where all five lamps are lit; the group fades for 0.5 s before the
        // unlock sequence runs.
        if (lamp00.isVisible() && lamp01.isVisible() && lamp02.isVisible() && lamp03.isVisible() && lamp04.isVisible()) minigame.addAction(
            Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Turning the puzzle off stops further wire clicks once it is solved.
                        minigame.setTouchable(Touchable.disabled);
                        AudioManager.getInstance().playSound("openElectricLock");
                        lever.addAction(Actions.fadeOut(0.5f));

                        lock00.setTouchable(Touchable.disabled);
                        lock00.addAction(Actions.fadeOut(0.5f));
                        // Lock frames start 0.5 s apart and each fades in and out over 1 s, so
                        // they cross-fade into one another; the metal sound plays at 1.0 s and
                        // again at 2.0 s.
                        lock01.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("metalDoor");
                            }
                        })));
                        lock02.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)));
                        lock03.addAction(Actions.sequence(Actions.delay(1.0f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("metalDoor");
                            }
                        })));
                        lock04.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)));
                        // The last frame fades in and stays; the doors open once it is fully
                        // shown, 2.5 s after the sequence starts.
                        lock05.addAction(Actions.sequence(Actions.delay(2.0f), Actions.fadeIn(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                floor.openDoors();
                            }
                        })));
                    }
                }))
        );
    }

    /**
     * Recursive flood fill over the grid: a neighbor is entered only when this wire's side and the
     * neighbor's facing side are both 1. The powered flag doubles as the visited mark, so each
     * wire is entered at most once and recursion depth stays within 25. Example with the starting
     * layout: from the source at (2, 0), wires[0][1] has conRight 1 and is entered, wires[1][2]
     * has conTop 1 and is entered, and wires[0][3] has conLeft 0 and is skipped.
     */
    private void electricNodeCheck(int x, int y) {
        if (!wires[y][x].isPoweredUp()) {
            wires[y][x].SetIsPoweredUp(true);
            // The bounds test comes before the neighbor is read and && stops early, so edge tiles
            // never index outside 0..4.
            if (wires[y][x].getConLeft() == 1 && x - 1 >= 0 && wires[y][x - 1].getConRight() == 1) electricNodeCheck(x - 1, y);
            if (wires[y][x].getConBottom() == 1 && y + 1 <= 4 && wires[y + 1][x].getConTop() == 1) electricNodeCheck(x, y + 1);
            if (wires[y][x].getConRight() == 1 && x + 1 <= 4 && wires[y][x + 1].getConLeft() == 1) electricNodeCheck(x + 1, y);
            if (wires[y][x].getConTop() == 1 && y - 1 >= 0 && wires[y - 1][x].getConBottom() == 1) electricNodeCheck(x, y - 1);
        }
    }

    //=============== INNER CLASSES ===============//

    public class Wire extends ExtendedImage {
        /**
         * The type only picks the starting connections and texture; it is not stored, and later
         * turns change the connections alone.
         */
        public final static byte
                WIRE_TYPE_00 = 0, // Power source
                WIRE_TYPE_01 = 1,
                WIRE_TYPE_02 = 2,
                WIRE_TYPE_03 = 3,
                WIRE_TYPE_04 = 4;

        public final static byte CONNECTION_CLOSED = 0, CONNECTION_OPENED = 1;

        /**
         * 1 means open toward that neighbor and 0 means closed, the same values as
         * CONNECTION_OPENED and CONNECTION_CLOSED; the outer class compares against the literal 1.
         */
        private byte conLeft, conBottom, conRight, conTop;
        private TextureRegionDrawable powerSourceOn, powerSourceOff;

        /**
         * Set by electricNodeCheck() and cleared at the start of each checkField(); it changes
         * nothing visible in this class.
         */
        private boolean isPoweredUp = false;

        public Wire(byte type) {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                    .findRegion("wire00"));

            // The wire00 image passed to super is only the initial look; setDrawable below
            // replaces it with the type's own region.
            TextureRegion region = null;
            switch (type) {
                case WIRE_TYPE_00:
                    conLeft = 1;
                    conBottom = 1;
                    conRight = 1;
                    conTop = 1;
                    region = ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                            .findRegion("powerSourceOn");
                    break;
                case WIRE_TYPE_01:
                    conLeft = 0;
                    conBottom = 1;
                    conRight = 1;
                    conTop = 0;
                    region = ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                            .findRegion("wire01");
                    break;
                case WIRE_TYPE_02:
                    conLeft = 1;
                    conBottom = 0;
                    conRight = 1;
                    conTop = 0;
                    region = ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                            .findRegion("wire02");
                    break;
                case WIRE_TYPE_03:
                    conLeft = 0;
                    conBottom = 0;
                    conRight = 1;
                    conTop = 0;
                    region = ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                            .findRegion("wire03");
                    break;
                case WIRE_TYPE_04:
                    conLeft = 0;
                    conBottom = 1;
                    conRight = 1;
                    conTop = 1;
                    region = ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor026_.atlas"))
                            .findRegion("wire04");
                    break;
            }
            setDrawable(new TextureRegionDrawable(region));
            // Centering the origin makes each 90-degree turn pivot on the tile's middle, so the
            // tile stays in its grid cell.
            setOrigin(getWidth() / 2, getHeight() / 2);
            // The power source gets no click listener, so it can never be turned and stays open on
            // all four sides.
            if (type != WIRE_TYPE_00) {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.getInstance().playSound("energy");
                        // A positive rotateBy turns counter-clockwise in scene2d; the connection
                        // shift and field check wait until the 0.4 s turn ends, so the lamps
                        // update after the animation.
                        addAction(Actions.sequence(
                                Actions.rotateBy(90, 0.4f, Interpolation.pow2),
                                Actions.run(onRotationComplete)
                        ));
                    }
                });
            } else {
                powerSourceOn = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance()
                        .get("gfx/floors/floor026_.atlas")).findRegion("powerSourceOn"));
                powerSourceOff = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance()
                        .get("gfx/floors/floor026_.atlas")).findRegion("powerSourceOff"));
                // A repeat count of -1 loops forever: the source shows powerSourceOn, switches off
                // after 0.5 s and back on 0.5 s later, a 1 s blink cycle.
                addAction(Actions.repeat(-1, Actions.sequence(
                        Actions.delay(0.5f), Actions.run(setPowerSourceOff), Actions.delay(0.5f), Actions.run(setPowerSourceOn))
                ));
            }
        }

        public byte getConLeft() {
            return conLeft;
        }

        public byte getConBottom() {
            return conBottom;
        }

        public byte getConRight() {
            return conRight;
        }

        public byte getConTop() {
            return conTop;
        }

        public void SetIsPoweredUp(boolean value) {
            isPoweredUp = value;
        }

        public boolean isPoweredUp() {
            return isPoweredUp;
        }

        // ACTIONS

        private Runnable setPowerSourceOn = new Runnable() {
            @Override
            public void run() {
                setDrawable(powerSourceOn);
            }
        };

        /**
         * Field initializers run right after the super(...) call, so these runnables already exist
         * when the constructor body schedules them.
         */
        private Runnable setPowerSourceOff = new Runnable() {
            @Override
            public void run() {
                setDrawable(powerSourceOff);
            }
        };

        private Runnable onRotationComplete = new Runnable() {
            @Override
            public void run() {
                // After four turns the rotation is 360; resetting anything from 350 up keeps the
                // value within one turn even if the summed float lands just under 360, while 90,
                // 180 and 270 are left as they are.
                if (getRotation() >= 350) setRotation(0);
                rotateWire();
                // Re-checks the whole grid from scratch after every single turn.
                checkField();
            }
        };

        // Shifts the connections one step to match a 90 degree counter-clockwise turn
        private void rotateWire() {
            // Example: a type-01 wire, open at bottom and right, is open at right and top after
            // one call.
            byte tmp = conTop;
            conTop = conRight;
            conRight = conBottom;
            conBottom = conLeft;
            conLeft = tmp;
        }
    }
}
