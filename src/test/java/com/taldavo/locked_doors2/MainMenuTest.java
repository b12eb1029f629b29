/*
 * Runs the main menu against a launched game under Robolectric. The tests seed or read
 * preferences, tap the menu's buttons and level tiles through GamePlayer, and check menu
 * positions, tile statuses, started intents and analytics events. tile reads the menu scene's
 * private table, where child N is the tile for door N+1.
 */
package com.taldavo.locked_doors2;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.entities.ui.LevelButton;
import com.taldavo.locked_doors2.scenes.MainMenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.GamePlayer.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static LevelButton tile(MainMenuScene menu, int index) {
        Table table = GamePlayer.field(menu, "table");
        return (LevelButton) table.getChildren().get(index);
    }

    @Test
    public void firstLaunchSavesVersionAndDoorOneAndASecondStartKeepsProgress() {
        // A launch with empty preferences must save version 1 and open door 1 with status 1.
        GamePlayer.toMainMenu();
        assertEquals(1, preferences().getInt("version", 0));
        assertEquals(1, preferences().getInt("door1Status", 0));

        // A second launch must keep the seeded progress: version stays 1, door1Status stays 2, and
        // the first two tiles read COMPLETE and OPENED.
        preferences().edit().putInt("door1Status", 2).putInt("door2Status", 1).putInt("doorIndex", 1).commit();
        GamePlayer second = GamePlayer.toMainMenu();
        assertEquals(1, preferences().getInt("version", 0));
        assertEquals(2, preferences().getInt("door1Status", 0));
        MainMenuScene menu = (MainMenuScene) second.scene();
        assertEquals(LevelButton.Status.COMPLETE, tile(menu, 0).getStatus());
        assertEquals(LevelButton.Status.OPENED, tile(menu, 1).getStatus());
    }

    @Test
    public void levelGridShowsStatusesIgnoresClosedTilesAndSlidesBack() {
        preferences().edit().putInt("version", 1).putInt("door1Status", 2).putInt("door2Status", 1).commit();
        GamePlayer player = GamePlayer.toMainMenu();
        MainMenuScene menu = (MainMenuScene) player.scene();
        Group mainMenu = GamePlayer.field(menu, "mainMenu");
        Group levelsMenu = GamePlayer.field(menu, "levelsMenu");

        player.tap(player.button("LEVELS"));
        player.play(0.7f);
        // Opening the grid slides the main menu one stage width, 480, to the left while the levels
        // menu arrives at 0; going back reverses both moves.
        assertEquals(-480, mainMenu.getX(), 0.01);
        assertEquals(0, levelsMenu.getX(), 0.01);
        assertEquals(LevelButton.Status.COMPLETE, tile(menu, 0).getStatus());
        assertEquals(LevelButton.Status.OPENED, tile(menu, 1).getStatus());
        assertEquals(LevelButton.Status.CLOSED, tile(menu, 2).getStatus());
        // The first child of a tile is visible on an opened tile and hidden on a closed one.
        assertTrue(tile(menu, 1).getChildren().first().isVisible());
        assertFalse(tile(menu, 2).getChildren().first().isVisible());

        int events = FlurryAgent.getEvents().size();
        // A tap on a closed tile must do nothing: the scene stays the menu and no analytics event
        // is logged.
        player.tap(tile(menu, 2));
        player.play(0.5f);
        assertTrue(player.scene() instanceof MainMenuScene);
        assertEquals(events, FlurryAgent.getEvents().size());

        Actor backButton = GamePlayer.field(menu, "backButton");
        player.tap(backButton);
        player.play(0.7f);
        assertEquals(0, mainMenu.getX(), 0.01);
        assertEquals(480, levelsMenu.getX(), 0.01);

        player.tap(player.button("LEVELS"));
        player.play(0.7f);
        // Back pressed from the grid also returns both menus to their starting positions.
        player.pressBack();
        player.play(0.7f);
        assertEquals(0, mainMenu.getX(), 0.01);
        assertEquals(480, levelsMenu.getX(), 0.01);
    }

    @Test
    public void freeGuideOpensTheWalkthroughAndQuitEndsTheActivity() {
        GamePlayer player = GamePlayer.toMainMenu();
        player.tap(player.button("FREE GUIDE"));
        // The guide button starts a view intent with an http link, read as the next started
        // activity.
        Intent intent = shadowOf(player.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http", intent.getData().getScheme());

        player.tap(player.button("QUIT"));
        // QUIT leaves the activity finishing.
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void continueWithAllDoorsDoneShowsTheLastLevelDialog() {
        // doorIndex 50 is past the last door, so CONTINUE shows the last level dialog and the menu
        // stays the active scene.
        preferences().edit().putInt("version", 1).putInt("doorIndex", 50).commit();
        GamePlayer player = GamePlayer.toMainMenu();
        Group dialog = GamePlayer.field(player.screen(), "lastLevelDialog");
        assertFalse(dialog.isVisible());

        player.tap(player.button("CONTINUE"));
        player.play(0.5f);
        assertTrue(dialog.isVisible());
        assertTrue(player.scene() instanceof MainMenuScene);

        // CLOSE inside the dialog hides it again after half a second of play.
        player.tap(GamePlayer.find(dialog, "CLOSE"));
        player.play(0.5f);
        assertFalse(dialog.isVisible());
    }
}
