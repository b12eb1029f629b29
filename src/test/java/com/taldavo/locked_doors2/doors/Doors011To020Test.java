package com.taldavo.locked_doors2.doors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.scenes.doors.list.Door011;
import com.taldavo.locked_doors2.scenes.doors.list.Door012;
import com.taldavo.locked_doors2.scenes.doors.list.Door013;
import com.taldavo.locked_doors2.scenes.doors.list.Door014;
import com.taldavo.locked_doors2.scenes.doors.list.Door015;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.doors.Doors001To003Test.assertSolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors011To020Test {

    /** Taps an item of the scene, then its inventory cell, then the target it is used on. */
    static void use(GamePlayer player, Entity item, Actor target) {
        Vector2 cell = item.getCurrentCell().localToStageCoordinates(new Vector2(50, 50));
        player.tap(cell.x, cell.y);
        player.tap(target);
    }

    static void pick(GamePlayer player, Entity item) {
        player.tap(item);
        player.play(0.6f);
        assertTrue(item.isInInventory());
    }

    @Test
    public void door011MoleculesUnderTheMicroscopeFillTheBottleThatBreaksTheDoors() {
        GamePlayer player = GamePlayer.enter(Door011.class, 11);
        player.drag(380, 340, 200, 340, 10);
        Entity bottleEmpty = GamePlayer.field(player.scene(), "bottleEmpty");
        pick(player, bottleEmpty);
        player.play(0.5f);
        Actor table = GamePlayer.field(player.scene(), "table");
        use(player, bottleEmpty, table);
        player.play(0.5f);
        player.tapFloor(60, 140);
        player.play(0.6f);

        Group molecules = GamePlayer.field(player.scene(), "lowerLayer");
        float[][] moves = {{99, 146, 12, 218}, {299, 192, 195, 196}, {331, 477, 225, 356}, {374, 41, 58, 376},
                {157, 437, 111, 277}, {8, 26, 250, 93}, {-2, 465, 335, 296}};
        for (float[] move : moves) {
            Actor molecule = null;
            for (Actor candidate : molecules.getChildren()) {
                if (candidate.getX() == move[0] && candidate.getY() == move[1]) {
                    molecule = candidate;
                }
            }
            player.dragCentreTo(molecule, move[2] + molecule.getWidth() / 2, move[3] + molecule.getHeight() / 2 + 200);
            player.play(0.2f);
            assertEquals(move[2], molecule.getX(), 0.01);
        }
        player.play(0.6f);
        Entity bottleFull = GamePlayer.field(player.scene(), "bottleFull");
        assertTrue(bottleFull.isVisible());
        pick(player, bottleFull);
        use(player, bottleFull, (Actor) GamePlayer.field(player.scene(), "doorsRegion"));
        player.play(2.5f);
        assertSolved(player, 11);
        player.tapFloor(241, 250);
        player.arrive(Door012.class);
    }

    @Test
    public void door012SuitPartsOnTheBodyTakeTheDiverDownForTheHandleOfTheLock() {
        GamePlayer player = GamePlayer.enter(Door012.class, 12);
        Door012 door = (Door012) player.scene();
        Actor body = GamePlayer.field(door, "bodyRegion");
        Entity belt = GamePlayer.field(door, "belt");
        Entity suit = GamePlayer.field(door, "suit");
        Entity bootLeft = GamePlayer.field(door, "bootLeft");
        Entity gloveLeft = GamePlayer.field(door, "gloveLeft");
        pick(player, belt);
        pick(player, suit);
        player.tapFloor(454, 20);
        player.play(0.6f);
        assertTrue(bootLeft.isInInventory());
        float gloveX = gloveLeft.getX();
        player.tapFloor(10, 536);
        player.play(0.6f);
        assertFalse(gloveLeft.isInInventory());
        assertEquals(gloveX, gloveLeft.getX(), 0.01);
        assertTrue(GamePlayer.shown(gloveLeft));

        for (Entity part : new Entity[]{belt, suit, bootLeft}) {
            use(player, part, body);
            player.play(0.5f);
        }
        player.tapFloor(330, 140);
        player.play(0.6f);
        pick(player, gloveLeft);
        pick(player, (Entity) GamePlayer.field(door, "gloveRight"));
        for (String name : new String[]{"bootRight", "gloveLeft", "gloveRight"}) {
            use(player, (Entity) GamePlayer.field(door, name), body);
            player.play(0.5f);
        }
        player.drag(290, 294, 440, 294, 8);
        player.play(0.5f);
        Entity helmet = GamePlayer.field(door, "helmet");
        pick(player, helmet);
        use(player, helmet, body);
        player.play(1);

        Entity completeSuit = GamePlayer.field(door, "completeSuit");
        pick(player, completeSuit);
        Actor floor = (Actor) door.getFloor();
        Vector2 cell = completeSuit.getCurrentCell().localToStageCoordinates(new Vector2(50, 50));
        player.tap(cell.x, cell.y);
        player.tapFloor(220, 108);
        player.play(1.2f);
        assertEquals(600, floor.getY(), 0.01);
        Entity handle = GamePlayer.field(door, "handle");
        pick(player, handle);
        player.tapFloor(236, -35);
        player.play(1.2f);
        assertEquals(0, floor.getY(), 0.01);
        use(player, handle, (Actor) GamePlayer.field(door, "lock00"));
        player.play(0.6f);
        player.tap((Actor) GamePlayer.field(door, "lever"));
        player.play(4);
        assertSolved(player, 12);
        player.tapFloor(248, 250);
        player.arrive(Door013.class);
    }

    @Test
    public void door014SignsSwapSidesOnTheBoard() {
        GamePlayer player = GamePlayer.enter(Door014.class, 14);
        player.tapFloor(408, 320);
        player.play(0.6f);
        player.tapFloor(408, 320);
        player.play(0.6f);
        int[] moves = {2, 3, 4, 2, 5, 4, 3, 5, 1, 3, 0, 1, 2, 0, 4, 2, 6, 4, 5, 6, 3, 5, 1, 3, 2, 1, 4, 2, 3, 4};
        for (int holder : moves) {
            player.tapFloor(240, 61 + 80 * holder);
            player.play(0.3f);
        }
        player.play(0.6f);
        assertSolved(player, 14);
        player.tapFloor(241, 250);
        player.arrive(Door015.class);
    }
}
