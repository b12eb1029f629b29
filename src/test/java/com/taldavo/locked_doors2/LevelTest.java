/*
 * Each test seeds preferences, launches through GamePlayer and plays a door level with real taps,
 * back presses and frames. It then checks scene2d state, read through private fields, and the
 * saved preferences. The waits between taps leave time for menus and scenes to animate before the
 * assertions.
 */
package com.taldavo.locked_doors2;

import com.appodeal.ads.Appodeal;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ui.LevelButton;
import com.taldavo.locked_doors2.entities.ui.Switcher;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.scenes.MainMenuScene;
import com.taldavo.locked_doors2.scenes.doors.list.Door001;
import com.taldavo.locked_doors2.scenes.doors.list.Door002;
import com.taldavo.locked_doors2.scenes.doors.list.Door003;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.GamePlayer.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What every level offers: the level grid's way in, the pause menu, the help and the tap mark.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @Test
    public void openedTileOfTheGridEntersItsDoor() {
        // door1Status 2 and door2Status 1 give a complete first tile and an opened second one;
        // version 1 is saved with them.
        preferences().edit().putInt("version", 1).putInt("door1Status", 2).putInt("door2Status", 1).commit();
        GamePlayer player = GamePlayer.toMainMenu();
        player.tap(player.button("LEVELS"));
        // 0.7 s lets the grid slide in before the tap; the table's child at index 1 is the tile
        // for door 2.
        player.play(0.7f);
        MainMenuScene menu = (MainMenuScene) player.scene();
        player.tap(((com.badlogic.gdx.scenes.scene2d.ui.Table) GamePlayer.field(menu, "table")).getChildren().get(1));
        player.arrive(Door002.class);
        Label floorLabel = GamePlayer.field(player.screen().getInventory(), "levelIndexLabel");
        // The inventory's floor label is expected to show the door number padded to three digits.
        assertEquals("FLOOR 002", floorLabel.getText().toString());
    }

    @Test
    public void pauseMenuStopsTheSceneSwitchesSoundAndMusicAndResumes() {
        GamePlayer player = GamePlayer.enter(Door001.class, 1);
        Screen screen = player.screen();
        // Taps the menu button at its fixed stage position; 0.3 s of play lets the pause menu
        // open.
        player.tap(GamePlayer.MENU_X, GamePlayer.MENU_Y);
        player.play(0.3f);
        assertTrue(screen.isOnPause());
        // After a tap on the actor named buttonOff, door1Status must still read 1.
        player.tap(player.scene().findActor("buttonOff"));
        assertEquals(1, preferences().getInt("door1Status", 0));

        Switcher sounds = GamePlayer.field(screen, "soundsSwitcher");
        Switcher music = GamePlayer.field(screen, "musicSwitcher");
        assertTrue(sounds.isChecked() && music.isChecked());
        // Each tap flips the switch and must save the setting at once, so playSound reads false
        // straight after.
        player.tap(sounds);
        assertFalse(sounds.isChecked());
        assertFalse(preferences().getBoolean("playSound", true));
        player.tap(music);
        Music theme = GamePlayer.field(AudioManager.getInstance(), "currentMusicTheme");
        assertFalse(music.isChecked());
        assertFalse(preferences().getBoolean("playMusic", true));
        // Music off keeps the theme playing at volume 0 instead of stopping it; a second tap
        // brings the volume back to 0.6.
        assertEquals(0, theme.getVolume(), 0.001);
        assertTrue(theme.isPlaying());
        player.tap(music);
        assertEquals(0.6f, theme.getVolume(), 0.001);

        player.tap(player.button("RESUME"));
        player.play(0.3f);
        assertFalse(screen.isOnPause());
        assertFalse(((Group) GamePlayer.field(screen, "pauseMenu")).isVisible());
        // Back toggles the pause menu: the first press opens it and the second closes it.
        player.pressBack();
        assertTrue(screen.isOnPause());
        player.pressBack();
        assertFalse(screen.isOnPause());
    }

    @Test
    public void restartLevelStartsTheDoorAfreshWithAnEmptyInventory() {
        GamePlayer player = GamePlayer.enter(Door003.class, 3);
        Scene before = player.scene();
        Entity battery = before.findActor("battery01");
        // Tapping the battery picks it up; 0.6 s lets it reach the inventory.
        player.tap(battery);
        player.play(0.6f);
        assertTrue(battery.isInInventory());

        player.pressBack();
        player.tap(player.button("RESTART LEVEL"));
        // The wait is for a Door003 object different from the one before, because the scene type
        // alone stays the same across a restart.
        player.until(() -> player.scene() != before && player.scene() instanceof Door003, 10);
        player.play(0.5f);
        assertNotSame(before, player.scene());
        assertTrue(player.screen().getInventory().findFreeCell() != null);
        // A free cell exists and the old battery is in no cell, so the restart has emptied the
        // inventory.
        assertNull(player.screen().getInventory().seachEntityInCells(battery));
        assertFalse(player.screen().isOnPause());
    }

    @Test
    public void skipLevelOpensTheNextDoorAndMenuShowsTheNewStatuses() {
        GamePlayer player = GamePlayer.enter(Door001.class, 1);
        player.pressBack();
        player.tap(player.button("SKIP LEVEL"));
        player.arrive(Door002.class);
        // Skipping saves door2Status 1 and doorIndex 1, the index of door 2 counted from zero.
        assertEquals(1, preferences().getInt("door2Status", 0));
        assertEquals(1, preferences().getInt("doorIndex", 0));

        player.pressBack();
        player.tap(player.button("MENU"));
        player.until(() -> player.scene() instanceof MainMenuScene, 10);
        player.play(0.5f);
        // Once the main menu is active the inventory is hidden, and the grid's second tile reads
        // OPENED.
        assertFalse(player.screen().getInventory().isVisible());
        com.badlogic.gdx.scenes.scene2d.ui.Table table = GamePlayer.field(player.scene(), "table");
        assertEquals(LevelButton.Status.OPENED, ((LevelButton) table.getChildren().get(1)).getStatus());
    }

    @Test
    public void helpIsLockedUntilUnlockedWithOrWithoutAnAdThenShowsTheLevelsHints() {
        GamePlayer player = GamePlayer.enter(Door001.class, 1);
        Screen screen = player.screen();
        Group menu = GamePlayer.field(screen, "tutorialMenu");
        Group content = GamePlayer.field(screen, "tutorialContent");
        Group locked = GamePlayer.field(screen, "tutorialLockedContent");
        // Taps the help bottle at its fixed position; 0.4 s lets the tutorial menu open with its
        // locked content showing.
        player.tap(GamePlayer.HELP_X, GamePlayer.HELP_Y);
        player.play(0.4f);
        assertTrue(menu.isVisible() && locked.isVisible());
        assertFalse(content.isVisible());

        // On floor 1, unlocking works with no ad cached. The content shows at once,
        // floor1.tutorial.opened is saved, and the floor's hint label and at least one image
        // appear.
        player.tap(GamePlayer.find(locked, "UNLOCK GUIDE"));
        assertTrue(content.isVisible());
        assertFalse(locked.isVisible());
        assertTrue(preferences().getBoolean("floor1.tutorial.opened", false));
        assertTrue(GamePlayer.contains(content, "Floor 1, hint 1."));
        assertTrue(GamePlayer.count(content, Image.class) > 0);

        player.tap(GamePlayer.find(menu, "CLOSE"));
        player.play(0.4f);
        assertFalse(menu.isVisible());

        player.pressBack();
        player.tap(player.button("SKIP LEVEL"));
        player.arrive(Door002.class);
        // With an ad cached on door 2, unlocking consumes the ad, so isLoaded turns false, and the
        // floor 2 hints show.
        Appodeal.cache(player.activity, 2);
        player.tap(GamePlayer.HELP_X, GamePlayer.HELP_Y);
        player.play(0.4f);
        assertTrue(locked.isVisible());
        player.tap(GamePlayer.find(locked, "UNLOCK GUIDE"));
        assertFalse(Appodeal.isLoaded(2));
        assertTrue(content.isVisible());
        assertTrue(preferences().getBoolean("floor2.tutorial.opened", false));
        assertTrue(GamePlayer.contains(content, "Floor 2, hint 4."));
    }

    @Test
    public void tapInALevelShowsTheTapMarkThatThenVanishes() {
        GamePlayer player = GamePlayer.enter(Door001.class, 1);
        Scene scene = player.scene();
        int children = scene.getChildren().size;
        // press plays one frame with the finger down, so the mark added on touch down is the
        // scene's last child. For a press at stage 300, 600, its origin point is expected at 300,
        // 400 in the scene's coordinates.
        player.press(300, 600);
        Actor mark = scene.getChildren().peek();
        assertEquals(children + 1, scene.getChildren().size);
        assertEquals(300, mark.getX() + mark.getOriginX(), 0.5);
        assertEquals(400, mark.getY() + mark.getOriginY(), 0.5);
        player.release(300, 600);
        // After the release and 0.4 s more, the mark has been removed and the child count is back
        // to where it started.
        player.play(0.4f);
        assertEquals(children, scene.getChildren().size);
    }
}
