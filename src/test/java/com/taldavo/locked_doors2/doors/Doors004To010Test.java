/*
 * Plays floors four to ten, each test entering its door with matching progress and ending at the
 * next door's lift. The puzzles are driven through taps on named actors, drags across the stage,
 * keypad entry and reflective reads of scene fields that the game keeps private. The `key` helper
 * is shared with later doors that have the same keypad. Door010 is covered twice: once for the
 * rating dialog it opens on entry, and once for the puzzle behind it.
 */
package com.taldavo.locked_doors2.doors;

import com.appodeal.ads.Appodeal;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.scenes.doors.list.Door004;
import com.taldavo.locked_doors2.scenes.doors.list.Door005;
import com.taldavo.locked_doors2.scenes.doors.list.Door006;
import com.taldavo.locked_doors2.scenes.doors.list.Door007;
import com.taldavo.locked_doors2.scenes.doors.list.Door008;
import com.taldavo.locked_doors2.scenes.doors.list.Door009;
import com.taldavo.locked_doors2.scenes.doors.list.Door010;
import com.taldavo.locked_doors2.scenes.doors.list.Door011;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.doors.Doors001To003Test.assertSolved;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Doors004To010Test {

    /**
     * Each symbol maps to the key actor named `keyboardKey0` plus that symbol, so "5628" taps keys
     * `05`, `06`, `02` and `08`, with 0.3 between taps. A symbol with no matching actor gives a
     * null to `tap`.
     */
    static void key(GamePlayer player, String symbols) {
        for (char symbol : symbols.toCharArray()) {
            player.tap(player.scene().findActor("keyboardKey0" + symbol));
            player.play(0.3f);
        }
    }

    @Test
    public void door004KeypadOpensTheSafeAndTheCardTheScanner() {
        GamePlayer player = GamePlayer.enter(Door004.class, 4);
        Actor keyboard = GamePlayer.field(player.scene(), "keyboard");
        Label input = GamePlayer.field(keyboard, "input");
        player.tap(player.scene().findActor("safeClosed"));
        player.play(0.6f);
        assertTrue(keyboard.isVisible());
        // A tap at 20,300, away from the keypad, closes it without entering anything, and the safe
        // can then be reopened.
        player.tap(20, 300);
        player.play(0.6f);
        assertFalse(keyboard.isVisible());

        player.tap(player.scene().findActor("safeClosed"));
        player.play(0.6f);
        // The display shows the typed digits until a full code is checked. A wrong four-digit code
        // shows ERROR, and the next key starts a fresh entry, which is why "56" then reads 56. The
        // `D` key after a partial entry also gives ERROR. Only 5628 closes the keypad and opens
        // the safe.
        key(player, "1111");
        assertEquals("ERROR", input.getText().toString());
        key(player, "56");
        assertEquals("56", input.getText().toString());
        key(player, "D");
        assertEquals("ERROR", input.getText().toString());
        key(player, "5628");
        player.play(1);
        assertFalse(keyboard.isVisible());

        player.tap(player.scene().findActor("card"));
        player.play(0.6f);
        // The card is the only item held, so the left cell selects it for the scanner.
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap(player.scene().findActor("scanner"));
        player.play(2.2f);
        assertSolved(player, 4);
        player.tapFloor(241, 296);
        player.arrive(Door005.class);
    }

    @Test
    public void door005LeverTurnedByThreeSwipes() {
        GamePlayer player = GamePlayer.enter(Door005.class, 5);
        for (int i = 0; i < 3; i++) {
            // Each drag runs from x 180 to 470 along y 470 in 10 moves. Three of them turn the
            // lever far enough to solve the door after a 3 wait.
            player.drag(180, 470, 470, 470, 10);
        }
        player.play(3);
        assertSolved(player, 5);
        player.tapFloor(248, 306);
        player.arrive(Door006.class);
    }

    @Test
    public void door006KeysFromTheUndergroundChestOpenThePadlockAndTheLiftWaitsForTheAd() {
        GamePlayer player = GamePlayer.enter(Door006.class, 6);
        Actor floor = (Actor) ((Door006) player.scene()).getFloor();
        player.tap(player.scene().findActor("keySilver"));
        player.play(0.6f);
        // The first tap on the hole and its 0.7 wait come before a second tap that takes the view
        // down. The floor is then raised by 600, so the lower room shows.
        player.tap(player.scene().findActor("holeDown"));
        player.play(0.7f);
        player.tap(player.scene().findActor("holeDown"));
        player.play(1.2f);
        assertEquals(600, floor.getY(), 0.01);

        // The silver key picked first is selected to open the chest, and the gold key from the
        // chest is carried back up through `holeUp`.
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap(player.scene().findActor("chest"));
        player.play(2.5f);
        Entity keyGold = player.scene().findActor("keyGold");
        pick(player, keyGold);
        player.tap(player.scene().findActor("holeUp"));
        player.play(1.2f);
        assertEquals(0, floor.getY(), 0.01);

        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap(player.scene().findActor("padlock"));
        player.play(2.8f);
        assertSolved(player, 6);
        // With an interstitial cached before taking the lift, the ad is no longer loaded once
        // Door007 is reached, so the lift ride has used it.
        Appodeal.cache(player.activity, Appodeal.INTERSTITIAL);
        player.tapFloor(240, 330);
        player.arrive(Door007.class);
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }

    @Test
    public void door007BallsSwappedRoundTheCycle() {
        GamePlayer player = GamePlayer.enter(Door007.class, 7);
        player.tap(player.scene().findActor("boxClosed"));
        player.play(0.6f);
        player.tap(player.scene().findActor("boxOpened"));
        player.play(0.6f);
        // Each entry names a holder from `holder01` to `holder08`, and the 16 taps are played
        // twice in a row. The ball order is only correct after both rounds, so a single round does
        // not solve the door.
        String[] moves = {"06", "03", "08", "05", "02", "07", "04", "01", "03", "08", "05", "02", "07", "04", "01", "06"};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < moves.length; i++) {
                player.tap((Actor) GamePlayer.field(player.scene(), "holder" + moves[i]));
                player.play(0.3f);
            }
        }
        player.play(1);
        assertSolved(player, 7);
        player.tapFloor(241, 302);
        player.arrive(Door008.class);
    }

    @Test
    public void door008CuttersCutTheCameraInTheRightHalfOfTheLongRoom() {
        GamePlayer player = GamePlayer.enter(Door008.class, 8);
        Actor floor = (Actor) ((Door008) player.scene()).getFloor();
        // The room is two screens wide. `goRight` scrolls the floor by -480 to the right half,
        // where the cutters and the camera are, and `goLeft` scrolls it back to 0 for the button.
        player.tap(player.scene().findActor("goRight"));
        player.play(1.2f);
        assertEquals(-480, floor.getX(), 0.01);
        player.tap(player.scene().findActor("cutters"));
        player.play(0.6f);
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap((Actor) GamePlayer.field(player.scene(), "cut"));
        player.play(2);
        player.tap(player.scene().findActor("goLeft"));
        player.play(1.2f);
        assertEquals(0, floor.getX(), 0.01);
        player.tap(player.scene().findActor("buttonOff"));
        player.play(1.2f);
        assertSolved(player, 8);
        player.tapFloor(239, 301);
        player.arrive(Door009.class);
    }

    @Test
    public void door009HammerSkeletonOpensTheBoxOnItsEvent() {
        GamePlayer player = GamePlayer.enter(Door009.class, 9);
        Actor code = GamePlayer.field(player.scene(), "code");
        // Each tap on `code` is given 1.9 to play out, and the hammer can only be taken after the
        // three taps.
        for (int i = 0; i < 3; i++) {
            player.tap(code);
            player.play(1.9f);
        }
        player.tap((Actor) GamePlayer.field(player.scene(), "hammer"));
        player.play(0.6f);
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap((Actor) GamePlayer.field(player.scene(), "boxClosed"));
        Entity key = GamePlayer.field(player.scene(), "key");
        // The key stays untouchable until the box's opening event has run, so the test waits on
        // its touchable flag with a bound of 5 before tapping it.
        player.until(key::isTouchable, 5);
        player.tap(key);
        player.play(0.6f);
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap((Actor) GamePlayer.field(player.scene(), "doorRegion"));
        player.play(2);
        assertSolved(player, 9);
        player.tapFloor(237, 299);
        player.arrive(Door010.class);
    }

    @Test
    public void door010RateDialogOffersTheStore() {
        GamePlayer player = GamePlayer.enter(Door010.class, 10);
        // The rating dialog is shown as soon as the door is entered. RATE starts an activity whose
        // data string is the store page of this package, and the dialog is hidden 0.4 later.
        Group dialog = GamePlayer.field(player.screen(), "rateGameDialog");
        assertTrue(dialog.isVisible());
        player.tap(GamePlayer.find(dialog, "RATE THE GAME!"));
        Intent intent = shadowOf(player.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.taldavo.locked_doors2", intent.getDataString());
        player.play(0.4f);
        assertFalse(dialog.isVisible());
    }

    @Test
    public void door010ArmedGunShootsTheLocksAndTheFloatingBoxesGoUp() {
        GamePlayer player = GamePlayer.enter(Door010.class, 10);
        Group dialog = GamePlayer.field(player.screen(), "rateGameDialog");
        // LATER has to dismiss the dialog first, or it would take the taps meant for the puzzle.
        player.tap(GamePlayer.find(dialog, "LATER"));
        player.play(0.4f);
        assertFalse(dialog.isVisible());

        Actor barrel = GamePlayer.field(player.scene(), "barrel");
        // The drag from x 62 to 470 across y 400 in 20 moves turns the barrel to -90 degrees, with
        // 0.5 of tolerance. Only then can the gun behind it be reached at floor point 95,160.
        player.drag(62, 400, 470, 400, 20);
        player.play(0.8f);
        assertEquals(-90, barrel.getRotation(), 0.5);
        player.tapFloor(95, 160);
        player.play(0.6f);
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        // The gun is used from the left cell, and after 2 the armed gun appears in the scene. That
        // one is picked again and selected to shoot.
        player.tap((Actor) GamePlayer.field(player.scene(), "gun"));
        player.play(2);
        player.tap((Actor) GamePlayer.field(player.scene(), "gunArmed"));
        player.play(0.6f);
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        // The locks are `lock00` to `lock03`. Each shot gets 2.7 before its lock must be hidden.
        for (int i = 0; i < 4; i++) {
            Actor lock = GamePlayer.field(player.scene(), "lock0" + i);
            player.tap(lock);
            player.play(2.7f);
            assertFalse(lock.isVisible());
        }
        player.play(1.5f);
        for (String name : new String[]{"box00_0", "box00_1", "box00_2", "box01", "box02", "barrel"}) {
            Actor box = GamePlayer.field(player.scene(), name);
            // Each box is grabbed at the middle of its width and height, converted to stage
            // coordinates, and dragged up to 240,785. The count then has to reach 6, one for each
            // of the five boxes and the barrel.
            Vector2 centre = box.localToStageCoordinates(new Vector2(box.getWidth() / 2, box.getHeight() / 2));
            player.drag(centre.x, centre.y, 240, 785, 12);
            player.play(0.6f);
        }
        assertEquals(6, (int) GamePlayer.field(player.scene(), "boxRemovedCount"));
        player.play(1.5f);
        assertSolved(player, 10);
        player.tapFloor(238, 250);
        player.arrive(Door011.class);
    }
}
