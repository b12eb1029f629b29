/*
 * Plays floors twenty-one to thirty. Most tests drive a door's puzzle and end with
 * `solvedThenLift`, which waits for the saved status, then checks it and takes the lift. Door030
 * is a shooter played frame by frame. It holds a touch on the stage and moves it each frame,
 * steering the ship under the ready enemy. Its target is moved aside by `safePlace`, which uses
 * `hit` and `shotDown` to predict where falling meteors and enemy bolts will cross the ship's row.
 * Ship losses and wall-clock time are bounded, so a failing run ends with an assertion instead of
 * running forever.
 */
package com.taldavo.locked_doors2.doors;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.scenes.doors.list.Door021;
import com.taldavo.locked_doors2.scenes.doors.list.Door022;
import com.taldavo.locked_doors2.scenes.doors.list.Door023;
import com.taldavo.locked_doors2.scenes.doors.list.Door024;
import com.taldavo.locked_doors2.scenes.doors.list.Door025;
import com.taldavo.locked_doors2.scenes.doors.list.Door026;
import com.taldavo.locked_doors2.scenes.doors.list.Door027;
import com.taldavo.locked_doors2.scenes.doors.list.Door028;
import com.taldavo.locked_doors2.scenes.doors.list.Door029;
import com.taldavo.locked_doors2.scenes.doors.list.Door030;
import com.taldavo.locked_doors2.scenes.doors.list.Door031;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.doors.Doors001To003Test.assertSolved;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.pick;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors021To030Test {

    /**
     * Waits, with a bound of 15, until the door's status is 2, since the solving animation's
     * length varies. It then plays 1.2 more before checking both statuses and taking the lift at
     * the given floor point to the given next scene.
     */
    static void solvedThenLift(GamePlayer player, int number, float liftX, float liftY, Class<? extends com.taldavo.locked_doors2.Scene> next) {
        player.until(() -> GamePlayer.preferences().getInt("door" + number + "Status", 0) == 2, 15);
        player.play(1.2f);
        assertSolved(player, number);
        player.tapFloor(liftX, liftY);
        player.arrive(next);
    }

    @Test
    public void door021RingsTurnedUntilTheGreenSignsMeet() {
        GamePlayer player = GamePlayer.enter(Door021.class, 21);
        player.tapFloor(84, 324);
        player.play(0.6f);
        player.tapFloor(84, 324);
        player.play(0.6f);
        // Each name picks a ring's rotate control, from `rotate01` to `rotate03`. Seven taps, each
        // with 0.4 to turn, bring the green signs together.
        for (String ring : new String[]{"03", "02", "03", "03", "01", "02", "03"}) {
            player.tap((Actor) GamePlayer.field(player.scene(), "rotate" + ring));
            player.play(0.4f);
        }
        solvedThenLift(player, 21, 241, 300, Door022.class);
    }

    @Test
    public void door022KeypadInTheLongRoom() {
        GamePlayer player = GamePlayer.enter(Door022.class, 22);
        Actor floor = (Actor) ((Door022) player.scene()).getFloor();
        player.tap(player.scene().findActor("goRight"));
        player.play(1.2f);
        assertEquals(-480, floor.getX(), 0.01);
        // A tap at x 15, on the left edge, scrolls the room back from -480 to 0, so the keypad on
        // the left half can be used.
        player.tap(15, 300);
        player.play(1.2f);
        assertEquals(0, floor.getX(), 0.01);
        player.tap((Actor) GamePlayer.field(player.scene(), "keyboard"));
        player.play(0.6f);
        Doors004To010Test.key(player, "2428");
        solvedThenLift(player, 22, 239, 300, Door023.class);
    }

    @Test
    public void door023ChainsSlidUntilGreenTopsTheBoardGiveTheKey() {
        GamePlayer player = GamePlayer.enter(Door023.class, 23);
        player.tapFloor(386, 50);
        player.play(0.6f);
        // Each chain is named by colour and end. Its end actor is read from the `item` of its
        // starting cell and kept in the map, so later moves follow the same actor wherever it has
        // slid.
        Object[][] field = GamePlayer.field(player.scene(), "field");
        java.util.Map<String, Actor> ends = new java.util.HashMap<>();
        String[][] starts = {{"B00", "0", "4"}, {"B04", "4", "4"}, {"R00", "2", "0"}, {"R03", "2", "3"},
                {"G00", "4", "1"}, {"G02", "4", "3"}, {"Y00", "4", "0"}, {"Y01", "5", "0"}};
        for (String[] start : starts) {
            ends.put(start[0], GamePlayer.field(field[Integer.parseInt(start[1])][Integer.parseInt(start[2])], "item"));
        }
        // The moves alternate a chain name and its directions. "G02 RUUU", for example, drags the
        // G02 end right once and then up three times.
        String moves = "B00 LLLL G02 RUUU Y00 RRRRRD G00 D B04 D G00 L B04 D G00 L B04 D G00 L B04 D G00 L "
                + "B04 L G00 D B04 LU R03 RUU B04 U R03 L B04 R R03 L B04 R R03 L B04 U G02 RRRU B00 DLLD R00 DDLLLL G02 UUULLLL";
        String[] parts = moves.split(" ");
        for (int i = 0; i < parts.length; i += 2) {
            Actor item = ends.get(parts[i]);
            for (char direction : parts[i + 1].toCharArray()) {
                // The centre is read again before every single step, at point 40,40 of the end
                // actor. Each drag moves 40 px in one move, with 0.3 to settle.
                Vector2 centre = item.localToStageCoordinates(new Vector2(40, 40));
                float dx = direction == 'R' ? 40 : direction == 'L' ? -40 : 0;
                float dy = direction == 'U' ? 40 : direction == 'D' ? -40 : 0;
                player.drag(centre.x, centre.y, centre.x + dx, centre.y + dy, 1);
                player.play(0.3f);
            }
        }
        player.play(1);
        Entity key = GamePlayer.field(player.scene(), "key");
        pick(player, key);
        use(player, key, (Actor) GamePlayer.field(player.scene(), "doorRegion"));
        solvedThenLift(player, 23, 237, 300, Door024.class);
    }

    @Test
    public void door024HexCellsAllCoveredInOneSlidingPath() {
        GamePlayer player = GamePlayer.enter(Door024.class, 24);
        player.tap((Actor) GamePlayer.field(player.scene(), "console"));
        player.play(2);
        Group cells = GamePlayer.field(player.scene(), "cells");
        int taps = 0;
        for (int index : new int[]{30, 27, 46, 49, 52, 43, 32, 35, 52, 68, 76, 66, 45, 10, 19, 56, 58, 42, 41, 47, 39, 38, 30, 15, 14, 20, 12, 3, 4}) {
            Actor target = null;
            for (Actor cell : cells.getChildren()) {
                // The last cell whose `index` matches is kept. A missing index leaves null and
                // fails at the conversion below.
                target = (int) GamePlayer.field(cell, "index") == index ? cell : target;
            }
            // Point 27,32 of the chosen cell, in stage coordinates, is where each tap lands.
            Vector2 centre = target.localToStageCoordinates(new Vector2(27, 32));
            player.tap(centre.x, centre.y);
            player.play(0.3f);
            if (++taps == 6) {
                // A seven-cell slide into a dead end: the board starts afresh, every cell shown whole.
                player.play(1);
                for (Actor cell : cells.getChildren()) {
                    assertEquals(1, cell.getColor().a * cell.getScaleX(), 0.01);
                }
            }
        }
        solvedThenLift(player, 24, 238, 300, Door025.class);
    }

    @Test
    public void door025WeldingToolFromThePastAndTheHammerBreakTheChain() {
        GamePlayer player = GamePlayer.enter(Door025.class, 25);
        Entity hammer = GamePlayer.field(player.scene(), "hammer");
        Entity weldingTool = GamePlayer.field(player.scene(), "weldingTool");
        // The industrial floor's past layer is shown with alpha 1 and hidden with alpha 0. Floor
        // point 20,480 switches between them, and each switch takes 3.2.
        Group past = ((com.taldavo.locked_doors2.entities.floors.FloorIndustrial) ((Door025) player.scene()).getFloor()).getPast();
        player.tapFloor(10, 105);
        player.play(0.6f);
        assertTrue(hammer.isInInventory());
        player.tapFloor(20, 480);
        player.play(3.2f);
        assertEquals(1, past.getColor().a, 0.01);
        pick(player, weldingTool);
        player.tapFloor(20, 480);
        player.play(3.2f);
        assertEquals(0, past.getColor().a, 0.01);
        // The welding tool heats the lock first, and only the hot lock then takes the hammer.
        use(player, weldingTool, (Actor) GamePlayer.field(player.scene(), "lock"));
        player.play(2.5f);
        use(player, hammer, (Actor) GamePlayer.field(player.scene(), "lockHot"));
        solvedThenLift(player, 25, 241, 330, Door026.class);
    }

    @Test
    public void door026ScrewdriverOpensTheBoxAndTheWiresLightTheLamps() {
        GamePlayer player = GamePlayer.enter(Door026.class, 26);
        Entity screwdriver = GamePlayer.field(player.scene(), "screwdriver");
        pick(player, screwdriver);
        use(player, screwdriver, (Actor) GamePlayer.field(player.scene(), "boxClosed"));
        player.play(4);
        player.tap((Actor) GamePlayer.field(player.scene(), "boxOpened"));
        player.play(0.6f);
        Actor[][] wires = GamePlayer.field(player.scene(), "wires");
        // Each entry is row, column and tap count. {4, 4, 3}, for example, taps `wires[4][4]`
        // three times, with 0.5 after each tap.
        int[][] taps = {{1, 1, 1}, {2, 1, 2}, {3, 1, 1}, {3, 2, 2}, {4, 2, 1}, {4, 1, 2}, {2, 2, 1}, {2, 4, 2}, {3, 4, 1}, {4, 4, 3}};
        for (int[] tap : taps) {
            for (int i = 0; i < tap[2]; i++) {
                player.tap(wires[tap[0]][tap[1]]);
                player.play(0.5f);
            }
        }
        solvedThenLift(player, 26, 248, 250, Door027.class);
    }

    @Test
    public void door027SkeletonStruckInTheOrderTheCodeChecks() {
        GamePlayer player = GamePlayer.enter(Door027.class, 27);
        Group skeleton = GamePlayer.field(player.scene(), "skeleton");
        float[][] strikes = {{170, 150}, {30, 150}, {170, 150}, {100, 60}, {30, 150}, {100, 250}};
        for (float[] strike : strikes) {
            // The strike points are in the skeleton's own coordinates and are converted to the
            // stage, so they follow the skeleton wherever it stands. The waits of 1 let each
            // strike play before the next.
            Vector2 point = skeleton.localToStageCoordinates(new Vector2(strike[0], strike[1]));
            player.tap(point.x, point.y);
            player.play(1);
        }
        solvedThenLift(player, 27, 240, 330, Door028.class);
    }

    @Test
    public void door028LightPathCoversTheGrid() {
        GamePlayer player = GamePlayer.enter(Door028.class, 28);
        player.tapFloor(408, 320);
        player.play(0.6f);
        player.tapFloor(408, 320);
        player.play(0.6f);
        Actor[][] map = GamePlayer.field(player.scene(), "map");
        // Each pair indexes `map` by row and then column.
        int[][] taps = {{2, 1}, {3, 1}, {3, 0}, {2, 0}, {0, 1}, {1, 1}, {1, 2}, {2, 4}, {4, 3}, {3, 2}, {2, 3}, {3, 3}};
        for (int[] tap : taps) {
            player.tap(map[tap[0]][tap[1]]);
            player.play(0.4f);
        }
        solvedThenLift(player, 28, 241, 300, Door029.class);
    }

    @Test
    public void door029PartsAssembledOnTheTableUncoverTheArtefactWithTheLeverInside() {
        GamePlayer player = GamePlayer.enter(Door029.class, 29);
        Door029 door = (Door029) player.scene();
        Group floor = (Group) door.getFloor();
        player.drag(290, 294, 440, 294, 8);
        player.play(0.5f);
        for (int i = 0; i < 4; i++) {
            player.tap((Actor) GamePlayer.field(door, "partSmall0" + i));
            player.play(0.6f);
        }
        Entity parts = GamePlayer.field(door, "partsCombination");
        // The four small parts combine into one item, and the door counts them in `itemsPicked`.
        assertEquals(4, (int) GamePlayer.field(door, "itemsPicked"));
        use(player, parts, (Actor) GamePlayer.field(door, "table"));
        player.play(1.8f);
        float[][] pieces = {{221, 282, 31, 288}, {-17, -16, 219, 303}, {-10, 306, 216, 42}, {302, -54, 29, 34}};
        for (float[] piece : pieces) {
            // Each piece is grabbed 40 px in from its left and 40 px above its bottom, but never
            // lower than y 20, which keeps the grab on the board for pieces that start below it.
            // The drop keeps the same offset into the piece. For example, {302, -54, 29, 34} is
            // grabbed at 342, 20 + 200 and dropped at 69, 20 + 54 + 34 + 200 = 308.
            float grabY = Math.max(piece[1] + 40, 20);
            player.dragPointTo(piece[0] + 40, grabY + 200, piece[2] + 40, grabY - piece[1] + piece[3] + 200);
            player.play(0.3f);
        }
        assertEquals(4, (int) GamePlayer.field(door, "partsPlaced"));
        player.play(1.2f);

        player.tapFloor(227, 108);
        player.play(1.2f);
        assertEquals(600, floor.getY(), 0.01);
        // The slow drag in 60 moves leaves the floor holding two particles. It still holds two
        // after 3.5.
        player.drag(200, 293, 300, 293, 60);
        assertEquals(1, GamePlayer.count(floor, Particle.class) - 1);
        player.play(3.5f);
        assertEquals(1, GamePlayer.count(floor, Particle.class) - 1);
        player.tap((Actor) GamePlayer.field(door, "artefact"));
        player.play(0.6f);
        assertTrue(((Entity) GamePlayer.field(door, "leverEntity")).isInInventory());
        // Floor point 236,-35 brings the floor back up from 600. The lever is then fixed in place
        // and turned by the same three swipes as on door five.
        player.tapFloor(236, -35);
        player.play(1.2f);
        use(player, (Entity) GamePlayer.field(door, "leverEntity"), (Actor) GamePlayer.field(door, "lever"));
        player.play(1.2f);
        for (int i = 0; i < 3; i++) {
            player.drag(180, 470, 470, 470, 10);
        }
        solvedThenLift(player, 29, 248, 250, Door030.class);
    }

    @Test
    public void door030ShipSteeredByDraggingClearsTheThreeWaves() {
        GamePlayer player = GamePlayer.enter(Door030.class, 30);
        Door030 door = (Door030) player.scene();
        Actor ship = GamePlayer.field(door, "ship");
        Group spaceObjects = GamePlayer.field(door, "spaceObjects");
        // The game runs at least 480 s of wall time. Together with the six-ship limit, this bounds
        // the loop on a run that never clears the waves.
        long end = System.nanoTime() + 480_000_000_000L;
        boolean pressed = false;
        // `shipsLost` starts at -1 because the first pause is counted before any ship is lost,
        // which brings it to 0. Each pause after that is a lost ship.
        int shipsLost = -1;
        while (GamePlayer.preferences().getInt("door30Status", 0) != 2) {
            assertTrue(GamePlayer.field(door, "wave") + " waves cleared, " + shipsLost + " ships lost",
                    shipsLost < 6 && System.nanoTime() < end);
            // While paused, the held touch is released, and `controller` is tapped after 1.2 to go
            // on.
            if ((boolean) GamePlayer.field(door, "isOnPause")) {
                if (pressed) {
                    player.touch(MotionEvent.ACTION_UP, 260, 450);
                    pressed = false;
                }
                if (shipsLost == 0) {
                    // Every meteor and bolt goes with the lost ship, and the wave's enemy too. In
                    // the frame of the clearing the ship may still fire one bolt from its nose.
                    for (Actor object : spaceObjects.getChildren()) {
                        assertTrue(object.getClass().getSimpleName(), object == ship
                                || object.getY() == ship.getY() + ship.getHeight() - object.getHeight());
                    }
                }
                shipsLost++;
                player.play(1.2f);
                player.tap((Actor) GamePlayer.field(door, "controller"));
                player.play(0.3f);
                continue;
            }
            if (shipsLost == 0) {
                // First the ship stays still until a meteor or bolt hits it.
                player.frame();
                continue;
            }
            // The touch goes down at 240 and, one frame later, moves to 260. After that, the
            // finger's offset from 260 sets the ship's step.
            if (!pressed) {
                player.touch(MotionEvent.ACTION_DOWN, 240, 450);
                player.frame();
                player.touch(MotionEvent.ACTION_MOVE, 260, 450);
                pressed = true;
            }
            // By default the ship holds its place. If an enemy is ready, its centre is the target,
            // found by lining up the two origins. If several are ready, the last one wins.
            float target = ship.getX();
            for (Actor object : spaceObjects.getChildren().toArray(Actor.class)) {
                if (object.getClass().getSimpleName().equals("Enemy") && (boolean) GamePlayer.field(object, "isReady")) {
                    target = object.getX() + object.getOriginX() - ship.getOriginX();
                }
            }
            target = safePlace(spaceObjects, ship.getX(), target, Gdx.graphics.getDeltaTime());
            // The step is clamped to ±30 and sent as 7 px of finger offset per unit. A step of 30,
            // for example, moves the touch to x 470.
            float step = Math.max(-SHIP_STEP, Math.min(SHIP_STEP, target - ship.getX()));
            player.touch(MotionEvent.ACTION_MOVE, 260 + 7 * step, 450);
            player.frame();
        }
        player.touch(MotionEvent.ACTION_UP, 260, 450);
        solvedThenLift(player, 30, 238, 300, Door031.class);
    }

    /** The longest step a frame that the test steers the ship: the drag gives one for each 7 px. */
    private static final float SHIP_STEP = 30;

    /**
     * Whether the ship's box at x meets a meteor or an enemy bolt on its way down between the
     * given seconds from now.
     */
    private static boolean hit(Group spaceObjects, float shipX, float from, float to) {
        for (Actor object : spaceObjects.getChildren().toArray(Actor.class)) {
            String type = object.getClass().getSimpleName();
            // Each threat gets a hitbox of its own. A meteor spans x+27 to x+89 with its bottom at
            // y+26. An enemy bolt spans x+16 to x+23 with its bottom at y+23 and falls at 500 a
            // second. Anything else keeps zero speed and is skipped.
            float left = object.getX(), right = left, bottom = object.getY();
            float speedX = 0, speedY = 0;
            if (type.equals("Asteroid")) {
                speedX = GamePlayer.field(object, "velX");
                speedY = GamePlayer.field(object, "velY");
                left += 27;
                right += 89;
                bottom += 26;
            } else if (type.equals("LaserShot") && (float) GamePlayer.field(object, "velocity") < 0 && !shotDown(spaceObjects, object)) {
                speedY = -500;
                left += 16;
                right += 23;
                bottom += 23;
            }
            if (speedY < 0) {
                // The window is the time the falling bottom takes to drop from 150 to -60, clipped
                // to from..to. For example, a bolt at bottom 650 enters at (650 - 150) / 500 = 1.0
                // s and leaves at 1.42 s.
                float enter = Math.max(from, (bottom - 150) / -speedY), leave = Math.min(to, (bottom + 60) / -speedY);
                if (enter <= leave) {
                    // The horizontal span swept over that window is widened by 15 on each side. It
                    // is then tested against the ship's box from x+41 to x+80.
                    float start = Math.min(left + speedX * enter, left + speedX * leave) - 15;
                    float stop = Math.max(right + speedX * enter, right + speedX * leave) + 15;
                    if (shipX + 80 > start && shipX + 41 < stop) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether a green bolt of the ship rises below this enemy bolt in its column, and so will meet it. */
    private static boolean shotDown(Group spaceObjects, Actor enemyBolt) {
        for (Actor object : spaceObjects.getChildren().toArray(Actor.class)) {
            if (object.getClass().getSimpleName().equals("LaserShot") && (float) GamePlayer.field(object, "velocity") > 0
                    && Math.abs(object.getX() - enemyBolt.getX()) < 7 && object.getY() < enemyBolt.getY()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The place nearest the wanted one, and nearer the ship, that no meteor or bolt will cross soon
     * after the ship gets there at its steps a frame, and that it reaches without meeting one.
     */
    private static float safePlace(Group spaceObjects, float shipX, float wanted, float frameSeconds) {
        // If the ship is already about to be hit where it stands, the path checks below are
        // skipped. It may then run through a threat to reach a spot that is clear later.
        boolean inDanger = hit(spaceObjects, shipX, 0, 0.4f);
        float best = shipX;
        float bestCost = Float.MAX_VALUE;
        for (int direction = -1; direction <= 1; direction += 2) {
            // Both directions are scanned from the ship's own x in 5 px steps, within x 0 to 360.
            for (float x = shipX; x >= 0 && x <= 360; x += 5 * direction) {
                // The arrival time counts the whole frames needed at 30 px a frame. 50 px away,
                // for example, takes ceil(50/30) = 2 frames.
                float arrival = (float) Math.ceil(Math.abs(x - shipX) / SHIP_STEP) * frameSeconds;
                // A threat met within two frames of arrival on the way out stops the scan in that
                // direction, since cells beyond cannot be reached without crossing it.
                if (!inDanger && hit(spaceObjects, x, arrival - 2 * frameSeconds, arrival + 2 * frameSeconds)) {
                    break;
                }
                // The cost is the distance to the wanted x plus half the distance moved, and 10000
                // more if a threat will cross the spot within 2.5 s after arrival. For example,
                // ship 100, wanted 200, x 150 costs 50 + 25 = 75.
                float cost = Math.abs(x - wanted) + Math.abs(x - shipX) / 2 + (hit(spaceObjects, x, arrival, arrival + 2.5f) ? 10000 : 0);
                if (cost < bestCost) {
                    bestCost = cost;
                    best = x;
                }
            }
        }
        return best;
    }
}
