/*
 * Plays doors 41 to 50 end to end under Robolectric with the same GamePlayer driver. It also
 * imports the helpers of the earlier door tests: key for keypad codes, pick and use for items, and
 * select and taps from the tests for doors 31 to 40. Each test reads private scene members by
 * field name, performs the solution in order with play calls between steps, and ends with
 * solvedThenLift and the next door class, except door 50. The door 44 test runs a real-time loop
 * that watches Box2D body positions to time its taps. The door 50 test checks the last-level
 * dialog from three separate routes.
 */
package com.taldavo.locked_doors2.doors;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.scenes.MainMenuScene;
import com.taldavo.locked_doors2.scenes.doors.list.Door041;
import com.taldavo.locked_doors2.scenes.doors.list.Door042;
import com.taldavo.locked_doors2.scenes.doors.list.Door043;
import com.taldavo.locked_doors2.scenes.doors.list.Door044;
import com.taldavo.locked_doors2.scenes.doors.list.Door045;
import com.taldavo.locked_doors2.scenes.doors.list.Door046;
import com.taldavo.locked_doors2.scenes.doors.list.Door047;
import com.taldavo.locked_doors2.scenes.doors.list.Door048;
import com.taldavo.locked_doors2.scenes.doors.list.Door049;
import com.taldavo.locked_doors2.scenes.doors.list.Door050;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.doors.Doors004To010Test.key;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.pick;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.use;
import static com.taldavo.locked_doors2.doors.Doors021To030Test.solvedThenLift;
import static com.taldavo.locked_doors2.doors.Doors031To040Test.select;
import static com.taldavo.locked_doors2.doors.Doors031To040Test.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors041To050Test {

    @Test
    public void door041ProjectorOnItsStandAndTheKeypadCode() {
        GamePlayer player = GamePlayer.enter(Door041.class, 41);
        Door041 door = (Door041) player.scene();
        Entity projector = GamePlayer.field(door, "projector");
        pick(player, projector);
        use(player, projector, (Actor) GamePlayer.field(door, "stand"));
        player.play(0.8f);
        // The projector must set isReadyToPlayback once it is placed on the stand, before
        // keyboardButton opens the keypad that key types 2583 into.
        assertTrue((boolean) GamePlayer.field(door, "isReadyToPlayback"));
        player.tap((Actor) GamePlayer.field(door, "keyboardButton"));
        player.play(0.6f);
        key(player, "2583");
        solvedThenLift(player, 41, 239, 300, Door042.class);
    }

    @Test
    public void door042LampLightsTheBatteryAndThePanel() {
        GamePlayer player = GamePlayer.enter(Door042.class, 42);
        Door042 door = (Door042) player.scene();
        Actor lamp = GamePlayer.field(door, "lamp");
        // The lamp is dragged to 304,409 before the battery is picked. It is then dragged to
        // 19,587 before the battery goes into the panel.
        player.dragCentreTo(lamp, 304, 409);
        Entity battery = GamePlayer.field(door, "battery");
        pick(player, battery);
        player.dragCentreTo(lamp, 19, 587);
        use(player, battery, (Actor) GamePlayer.field(door, "panel"));
        player.play(0.6f);
        player.tap((Actor) GamePlayer.field(door, "switcherOff"));
        solvedThenLift(player, 42, 238, 250, Door043.class);
    }

    @Test
    public void door043KeypadInTheLongRoom() {
        GamePlayer player = GamePlayer.enter(Door043.class, 43);
        player.tap((Actor) GamePlayer.field(player.scene(), "buttonOn"));
        player.play(0.6f);
        key(player, "1499");
        solvedThenLift(player, 43, 239, 300, Door044.class);
    }

    @Test
    public void door044OrbitTightenedByTapsUntilThePlayerReachesTheCentre() {
        GamePlayer player = GamePlayer.enter(Door044.class, 44);
        Door044 door = (Door044) player.scene();
        player.tapFloor(84, 324);
        player.play(0.6f);
        player.tapFloor(84, 324);
        player.play(1.5f);
        Body playerBody = GamePlayer.field(door, "playerBody");
        Body centre = GamePlayer.field(door, "centerBody");
        // The loop has a real-time budget of 150 seconds, measured with System.nanoTime as
        // 150_000_000_000 ns. Once the budget is spent the assertion fails, so the loop cannot run
        // forever.
        long end = System.nanoTime() + 150_000_000_000L;
        while (GamePlayer.preferences().getInt("door44Status", 0) != 2) {
            assertTrue(System.nanoTime() < end);
            // cpy keeps sub from changing the vector that getPosition returns. offset points from
            // the centre body to the player body.
            Vector2 offset = playerBody.getPosition().cpy().sub(centre.getPosition());
            // angleDeg can return a negative angle, so adding 360 and taking the remainder puts
            // the result in 0 to 360. For example, -175 becomes 185, which falls in the 184 to 189
            // window.
            float angle = (offset.angleDeg() + 360) % 360;
            // Taps fire only while the player body is more than 200 from the centre and inside one
            // of two 5-degree windows on opposite sides, 4 to 9 or 184 to 189. Otherwise a single
            // frame is stepped and the check runs again on the new position.
            if (offset.len() > 200 && (angle > 4 && angle < 9 || angle > 184 && angle < 189)) {
                // Sends six down and up pairs at x 20 to 70 in steps of 10, at y 700, then plays 4
                // seconds before the position is checked again.
                for (int i = 0; i < 6; i++) {
                    player.touch(MotionEvent.ACTION_DOWN, 20 + 10 * i, 700);
                    player.touch(MotionEvent.ACTION_UP, 20 + 10 * i, 700);
                }
                player.play(4);
            } else {
                player.frame();
            }
        }
        solvedThenLift(player, 44, 241, 300, Door045.class);
    }

    @Test
    public void door045PistolShootsTheLocksAndTheKnifeOpensTheConch() {
        GamePlayer player = GamePlayer.enter(Door045.class, 45);
        Door045 door = (Door045) player.scene();
        Entity pistol = GamePlayer.field(door, "pistol");
        Entity knife = GamePlayer.field(door, "knife");
        pick(player, pistol);
        pick(player, knife);
        // Pairs each bullet with a lock in this order: bullet00 with lockLeft, bullet02 with
        // lockRight, bullet01 with lockCenter. Each bullet is loaded by selecting it and then the
        // pistol, which yields armedPistol; armedPistol is fetched again on every pass, and each
        // lock must be invisible after its shot.
        String[][] shots = {{"bullet00", "lockLeft"}, {"bullet02", "lockRight"}, {"bullet01", "lockCenter"}};
        for (String[] shot : shots) {
            Entity bullet = GamePlayer.field(door, shot[0]);
            pick(player, bullet);
            select(player, bullet);
            select(player, pistol);
            Entity armed = GamePlayer.field(door, "armedPistol");
            assertTrue(armed.isInInventory());
            Actor lock = GamePlayer.field(door, shot[1]);
            use(player, armed, lock);
            player.play(1.6f);
            assertFalse(lock.isVisible());
        }
        Actor floor = (Actor) door.getFloor();
        // Uses the same drag and floor tap as the door 40 test, which must bring the floor to y
        // 600 before the knife is used on conchClosed.
        player.drag(290, 294, 440, 294, 8);
        player.play(0.5f);
        player.tapFloor(227, 108);
        player.play(1.2f);
        assertEquals(600, floor.getY(), 0.01);
        use(player, knife, (Actor) GamePlayer.field(door, "conchClosed"));
        player.play(1.2f);
        Entity handle = GamePlayer.field(door, "handle");
        pick(player, handle);
        player.tapFloor(236, -35);
        player.play(1.2f);
        use(player, handle, (Actor) GamePlayer.field(door, "lock00"));
        player.play(0.6f);
        player.tap((Actor) GamePlayer.field(door, "lever"));
        solvedThenLift(player, 45, 248, 250, Door046.class);
    }

    @Test
    public void door046ChainsawCutsBothPlanks() {
        GamePlayer player = GamePlayer.enter(Door046.class, 46);
        Door046 door = (Door046) player.scene();
        Entity chainsaw = GamePlayer.field(door, "chainsaw");
        Entity jerrycan = GamePlayer.field(door, "jerrycan");
        pick(player, chainsaw);
        player.tapFloor(392, 228);
        player.play(0.6f);
        pick(player, jerrycan);
        // Selecting the jerrycan and then the chainsaw yields chainsawWithGas. The chainsaw is
        // used only on plank01, and plank02 is just tapped once plank01 is hidden.
        select(player, jerrycan);
        select(player, chainsaw);
        Entity chainsawWithGas = GamePlayer.field(door, "chainsawWithGas");
        assertTrue(chainsawWithGas.isInInventory());
        use(player, chainsawWithGas, (Actor) GamePlayer.field(door, "plank01"));
        player.play(2.2f);
        assertFalse(((Actor) GamePlayer.field(door, "plank01")).isVisible());
        player.tap((Actor) GamePlayer.field(door, "plank02"));
        solvedThenLift(player, 46, 237, 250, Door047.class);
    }

    @Test
    public void door047ValvesTurnedToTheirSymbols() {
        GamePlayer player = GamePlayer.enter(Door047.class, 47);
        // valveN is tapped turns[N] times, that is 3, 5, 1 and 7, with a 0.6 play after each tap.
        int[] turns = {3, 5, 1, 7};
        for (int i = 0; i < 4; i++) {
            Actor valve = GamePlayer.field(player.scene(), "valve" + i);
            for (int turn = 0; turn < turns[i]; turn++) {
                player.tap(valve);
                player.play(0.6f);
            }
        }
        solvedThenLift(player, 47, 239, 300, Door048.class);
    }

    @Test
    public void door048WeightsSetToTheirHeights() {
        GamePlayer player = GamePlayer.enter(Door048.class, 48);
        // weight3 gets zero taps, so only the first three weights are tapped: once, twice and
        // three times, each followed by a 1.2 play.
        int[] taps = {1, 2, 3, 0};
        for (int i = 0; i < 4; i++) {
            for (int tap = 0; tap < taps[i]; tap++) {
                player.tap((Actor) GamePlayer.field(player.scene(), "weight" + i));
                player.play(1.2f);
            }
        }
        solvedThenLift(player, 48, 240, 330, Door049.class);
    }

    @Test
    public void door049KeypadCode() {
        GamePlayer player = GamePlayer.enter(Door049.class, 49);
        player.tap((Actor) GamePlayer.field(player.scene(), "keyboardButton"));
        player.play(0.6f);
        key(player, "3253");
        solvedThenLift(player, 49, 238, 300, Door050.class);
    }

    @Test
    public void door050LastLevelShowsTheLastLevelDialogFromTheLiftSkipAndContinue() {
        GamePlayer player = GamePlayer.enter(Door050.class, 50);
        Door050 door = (Door050) player.scene();
        // The dialog is taken from player.screen() and not from the scene. That lets the same
        // group be checked while Door050 is showing and later while the main menu is showing.
        Group dialog = GamePlayer.field(player.screen(), "lastLevelDialog");
        player.tap((Actor) GamePlayer.field(door, "panel"));
        player.play(1.2f);
        for (int i = 0; i < 4; i++) {
            player.tap((Actor) GamePlayer.field(door, "object" + i));
            player.play(1.2f);
        }
        // Waits up to 10 for door50Status to reach 2, the value the other tests read as solved.
        player.until(() -> GamePlayer.preferences().getInt("door50Status", 0) == 2, 10);
        player.play(1.2f);
        // Tapping 248,250, the kind of point the other doors pass to solvedThenLift, must show the
        // dialog and keep Door050 as the scene instead of moving on.
        player.tapFloor(248, 250);
        player.play(0.5f);
        assertTrue(dialog.isVisible());
        assertTrue(player.scene() instanceof Door050);
        player.tap(GamePlayer.find(dialog, "CLOSE"));
        player.play(0.5f);
        assertFalse(dialog.isVisible());

        // Second route: skipping the level from the back menu must show the same dialog and still
        // stay on Door050.
        player.pressBack();
        player.tap(player.button("SKIP LEVEL"));
        player.play(0.5f);
        assertTrue(dialog.isVisible());
        assertTrue(player.scene() instanceof Door050);
        player.tap(GamePlayer.find(dialog, "CLOSE"));
        player.play(0.5f);

        // Third route: going to the menu waits up to 10 for MainMenuScene. CONTINUE must then show
        // the dialog while the scene stays the main menu.
        player.pressBack();
        player.tap(player.button("MENU"));
        player.until(() -> player.scene() instanceof MainMenuScene, 10);
        player.play(0.5f);
        player.tap(player.button("CONTINUE"));
        player.play(0.5f);
        assertTrue(dialog.isVisible());
        assertTrue(player.scene() instanceof MainMenuScene);
    }
}
