/*
 * Drives the game from launch through the company logo into the main menu, in a Robolectric-run
 * JUnit test. The steps follow the real start-up order: wait for the logo, confirm it stays for a
 * moment, then wait for the menu. Once the menu is up, the test checks its four buttons, the
 * hidden inventory, the looping menu music and the analytics sessions and timed events recorded so
 * far.
 */
package com.taldavo.locked_doors2;

import com.badlogic.gdx.audio.Music;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.CompanyLogoScene;
import com.taldavo.locked_doors2.scenes.MainMenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void logoThenMainMenuWithItsMusic() {
        GamePlayer player = GamePlayer.launch();
        // The launch may need a few frames before the logo scene becomes active, so the test waits
        // on the condition with 5 as its bound rather than checking at once.
        player.until(() -> SceneManager.getInstance().getActiveScene() instanceof CompanyLogoScene, 5);
        System.out.println("scene: " + player.scene().getClass().getSimpleName());
        // Playing a further second and then checking again shows the logo holds the screen for a
        // while rather than passing straight to the menu.
        player.play(1);
        assertTrue(player.scene() instanceof CompanyLogoScene);

        player.until(() -> player.scene() instanceof MainMenuScene, 10);
        player.play(0.5f);
        System.out.println("scene: " + player.scene().getClass().getSimpleName());
        for (String text : new String[]{"CONTINUE", "LEVELS", "FREE GUIDE", "QUIT"}) {
            assertTrue(GamePlayer.shown(player.button(text)));
            System.out.println("menu button: " + text);
        }
        assertFalse(player.screen().getInventory().isVisible());
        Music theme = GamePlayer.field(AudioManager.getInstance(), "currentMusicTheme");
        assertEquals("menu", GamePlayer.field(AudioManager.getInstance(), "currentMusicName"));
        assertTrue(theme.isPlaying());
        assertTrue(theme.isLooping());
        System.out.println("music: menu theme, looping");

        // Only one analytics session is open. The logo's timed event has ended because its scene
        // was left, while the menu's event is still running because the menu is still on screen.
        assertEquals(1, FlurryAgent.getOpenSessions());
        assertTrue(timedEvent("showCompanyLogoScene").ended);
        assertFalse(timedEvent("showMainMenuScene").ended);
    }

    /**
     * Returns the first timed event with the given name. It throws an AssertionError rather than
     * returning null, so a missing event fails the test with its name instead of a
     * NullPointerException at the `.ended` read.
     */
    private static FlurryAgent.Event timedEvent(String name) {
        for (FlurryAgent.Event event : FlurryAgent.getEvents()) {
            if (event.name.equals(name) && event.timed) {
                return event;
            }
        }
        throw new AssertionError("no event " + name);
    }
}
