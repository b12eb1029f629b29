package com.taldavo.locked_doors2.doors;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.scenes.doors.list.Door001;
import com.taldavo.locked_doors2.scenes.doors.list.Door002;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.GamePlayer.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors001To003Test {

    static void assertSolved(GamePlayer player, int number) {
        assertEquals(2, preferences().getInt("door" + number + "Status", 0));
        assertEquals(1, preferences().getInt("door" + (number + 1) + "Status", 0));
    }

    @Test
    public void continueEntersDoor001AndItsButtonOpensTheLift() {
        GamePlayer player = GamePlayer.toMainMenu();
        player.tap(player.button("CONTINUE"));
        player.arrive(Door001.class);

        Music theme = GamePlayer.field(AudioManager.getInstance(), "currentMusicTheme");
        assertEquals("classic", GamePlayer.field(AudioManager.getInstance(), "currentMusicName"));
        assertTrue(theme.isPlaying());
        assertTrue(player.screen().getInventory().isVisible());
        Label floorLabel = GamePlayer.field(player.screen().getInventory(), "levelIndexLabel");
        assertEquals("FLOOR 001", floorLabel.getText().toString());
        assertEquals("showDoor001", FlurryAgent.getEvents().get(FlurryAgent.getEvents().size() - 1).name);

        Actor button = player.scene().findActor("buttonOff");
        player.tap(button);
        player.play(1.2f);
        assertSolved(player, 1);
        player.tapFloor(240, 300);
        player.arrive(Door002.class);
    }
}
