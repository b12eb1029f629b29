/*
 * Plays the first three floors end to end, each test starting on its door with the matching
 * progress. Every test drives a door's puzzle through taps on scene actors and inventory cells. It
 * then waits for the animations and checks the saved progress, and last it takes the lift to
 * confirm the next door's scene is reached. `assertSolved` is shared with the other door tests and
 * reads the status each door stores in the preferences.
 */
package com.taldavo.locked_doors2.doors;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.Inventory;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.scenes.doors.list.Door001;
import com.taldavo.locked_doors2.scenes.doors.list.Door002;
import com.taldavo.locked_doors2.scenes.doors.list.Door003;
import com.taldavo.locked_doors2.scenes.doors.list.Door004;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.GamePlayer.preferences;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors001To003Test {

    /**
     * A solved door stores status 2 and unlocks the next one with status 1. A key that was never
     * written reads as 0, so both checks fail if nothing was saved. For example, `number` 3
     * expects `door3Status` to be 2 and `door4Status` to be 1.
     */
    static void assertSolved(GamePlayer player, int number) {
        assertEquals(2, preferences().getInt("door" + number + "Status", 0));
        assertEquals(1, preferences().getInt("door" + (number + 1) + "Status", 0));
    }

    @Test
    public void continueEntersDoor001AndItsButtonOpensTheLift() {
        // CONTINUE on the menu leads to the first door when no progress is saved, so this test
        // also covers the menu-to-game transition.
        GamePlayer player = GamePlayer.toMainMenu();
        player.tap(player.button("CONTINUE"));
        player.arrive(Door001.class);

        // Entering a door swaps the menu theme for the "classic" theme, shows the inventory with
        // its floor label, and logs a door event last in the analytics list.
        Music theme = GamePlayer.field(AudioManager.getInstance(), "currentMusicTheme");
        assertEquals("classic", GamePlayer.field(AudioManager.getInstance(), "currentMusicName"));
        assertTrue(theme.isPlaying());
        assertTrue(player.screen().getInventory().isVisible());
        Label floorLabel = GamePlayer.field(player.screen().getInventory(), "levelIndexLabel");
        assertEquals("FLOOR 001", floorLabel.getText().toString());
        assertEquals("showDoor001", FlurryAgent.getEvents().get(FlurryAgent.getEvents().size() - 1).name);

        // The off button is the whole puzzle of this floor: one tap, then 1.2 for its animation,
        // before the progress is written.
        Actor button = player.scene().findActor("buttonOff");
        player.tap(button);
        player.play(1.2f);
        assertSolved(player, 1);
        // Tapping the opened lift at this floor point is what moves on to the next door. `arrive`
        // then expects Door002 to become the scene.
        player.tapFloor(240, 300);
        player.arrive(Door002.class);
    }

    @Test
    public void door002KeyFromTheBoxOpensTheLock() {
        GamePlayer player = GamePlayer.enter(Door002.class, 2);
        // The key only appears once the box is opened, so it is looked up after the wait rather
        // than before.
        player.tap(player.scene().findActor("boxClosed"));
        player.play(1);
        Entity key = player.scene().findActor("key");
        pick(player, key);

        // The key is the only item held, so it sits in the left cell. Tapping that cell selects
        // it, and tapping the door region uses it there, which removes it from the inventory.
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap(player.scene().findActor("doorRegion"));
        player.play(2);
        assertFalse(key.isInInventory());
        assertSolved(player, 2);
        player.tapFloor(237, 300);
        player.arrive(Door003.class);
    }

    @Test
    public void door003BatteriesAndTapeCombineToPowerTheHolder() {
        GamePlayer player = GamePlayer.enter(Door003.class, 3);
        Inventory inventory = player.screen().getInventory();
        Entity battery01 = player.scene().findActor("battery01");
        Entity battery02 = player.scene().findActor("battery02");
        Entity tape = player.scene().findActor("tape");
        Entity combination01 = player.scene().findActor("combination01");
        Entity combination02 = player.scene().findActor("combination02");

        // A single battery goes into a cell of its own. Picking the second one merges the pair
        // into `combination01` at once, and the first battery leaves the inventory.
        player.tap(battery01);
        player.play(0.6f);
        assertSame(battery01, inventory.seachEntityInCells(battery01).getEntity());
        player.tap(battery02);
        player.play(0.6f);
        assertFalse(battery01.isInInventory());
        assertTrue(combination01.isInInventory());
        pick(player, tape);
        // Tapping the tape's cell makes it active, and tapping the same cell again clears the
        // selection, so the active cell becomes null.
        player.tap(GamePlayer.MIDDLE_CELL_X, GamePlayer.CELL_Y);
        assertSame(tape, inventory.getActiveCell().getEntity());
        player.play(0.3f);
        player.tap(GamePlayer.MIDDLE_CELL_X, GamePlayer.CELL_Y);
        assertNull(inventory.getActiveCell());

        // With `combination01` selected in the left cell, tapping the tape in the middle cell
        // combines them. Both leave the inventory, and `combination02` takes their place.
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tap(GamePlayer.MIDDLE_CELL_X, GamePlayer.CELL_Y);
        assertTrue(combination02.isInInventory());
        assertFalse(tape.isInInventory() || combination01.isInInventory());

        // The combined item now sits in the left cell. It is selected and used at floor point
        // 83,300, which powers the holder and solves the door after its 2.5 wait.
        player.tap(GamePlayer.LEFT_CELL_X, GamePlayer.CELL_Y);
        player.tapFloor(83, 300);
        player.play(2.5f);
        assertFalse(combination02.isInInventory());
        assertSolved(player, 3);
        player.tapFloor(238, 294);
        player.arrive(Door004.class);
    }
}
