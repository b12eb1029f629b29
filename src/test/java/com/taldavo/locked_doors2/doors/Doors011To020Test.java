/*
 * Plays floors eleven to twenty, from item combining and board games to sliding puzzles, a
 * programmed bot and wand strokes. `use` and `pick` are the inventory helpers that the other door
 * tests import as well. The Door013 test plays a tic-tac-toe style four-in-a-row game. It reads
 * the board from the scene's cells on each turn and picks a move with `bestMove`, repeating games
 * until the key appears. Several tests convert layer coordinates to stage ones by adding 200 to y,
 * which matches where the floor's lower layer sits on the stage in these tests.
 */
package com.taldavo.locked_doors2.doors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.scenes.doors.list.Door011;
import com.taldavo.locked_doors2.scenes.doors.list.Door012;
import com.taldavo.locked_doors2.scenes.doors.list.Door013;
import com.taldavo.locked_doors2.scenes.doors.list.Door014;
import com.taldavo.locked_doors2.scenes.doors.list.Door015;
import com.taldavo.locked_doors2.scenes.doors.list.Door016;
import com.taldavo.locked_doors2.scenes.doors.list.Door017;
import com.taldavo.locked_doors2.scenes.doors.list.Door018;
import com.taldavo.locked_doors2.scenes.doors.list.Door019;
import com.taldavo.locked_doors2.scenes.doors.list.Door020;
import com.taldavo.locked_doors2.scenes.doors.list.Door021;

import java.util.List;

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
        // Point 50,50 of the item's current cell is converted to stage coordinates. The tap then
        // lands on whichever cell the item occupies now, which changes as other items come and go.
        Vector2 cell = item.getCurrentCell().localToStageCoordinates(new Vector2(50, 50));
        player.tap(cell.x, cell.y);
        player.tap(target);
    }

    /**
     * The tap is given 0.6 to fly the item into the inventory before membership is asserted.
     */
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
            // The molecule is found by its exact starting position. If several match, the last one
            // wins, and if none does, `molecule` stays null and the drag throws.
            for (Actor candidate : molecules.getChildren()) {
                if (candidate.getX() == move[0] && candidate.getY() == move[1]) {
                    molecule = candidate;
                }
            }
            // The drop point is the target corner plus half the molecule's size, with 200 added to
            // y to turn layer coordinates into stage ones. The x assertion then checks the
            // molecule rests exactly on the target. For example, the first move drops at 12 + w/2,
            // 218 + h/2 + 200.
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
        // Floor point 454,20 picks the left boot. Tapping the left glove at 10,536 leaves it
        // unpicked, at the same x and still shown, so it can only be taken later, after the floor
        // tap at 330,140.
        player.tapFloor(454, 20);
        player.play(0.6f);
        assertTrue(bootLeft.isInInventory());
        float gloveX = gloveLeft.getX();
        player.tapFloor(10, 536);
        player.play(0.6f);
        assertFalse(gloveLeft.isInInventory());
        assertEquals(gloveX, gloveLeft.getX(), 0.01);
        assertTrue(GamePlayer.shown(gloveLeft));

        // Belt, suit and left boot are used on the body in this order, each with 0.5 to play out.
        // The right boot, both gloves and the helmet follow later.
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
        // The complete suit is selected through its cell and used at floor point 220,108. This
        // takes the diver down, raising the floor by 600. Floor point 236,-35, below the floor's
        // origin, brings it back to 0 with the handle.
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
        // Each number is a holder from 0 to 6, tapped at y = 61 + 80 × holder. Holder 2, for
        // example, is tapped at y 221. The two taps at 408,320 before the moves open the board.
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

    /** The sign in a cell of Door013's board: 'x', 'o', or ' ' when empty. */
    private static char sign(Group[][] cells, int row, int column) {
        // A cell with no `sign` field value is empty. Otherwise the first letter of the sign
        // actor's name tells which player owns it.
        Actor sign = GamePlayer.field(cells[row][column], "sign");
        return sign == null ? ' ' : sign.getName().charAt(0);
    }

    /** The free cell that completes four crosses in a line, else the one that builds most on open lines. */
    private static int[] bestMove(Group[][] cells) {
        // Every empty cell is scored on the four line directions: row, column and both diagonals.
        // For each direction it looks at the four windows of four cells that contain it, from
        // offsets -3..0 to 0..3.
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        int[] best = null;
        int bestScore = -1;
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 5; column++) {
                if (sign(cells, row, column) != ' ') {
                    continue;
                }
                int score = 0;
                for (int[] d : directions) {
                    for (int start = -3; start <= 0; start++) {
                        int crosses = 0;
                        boolean open = true;
                        for (int k = start; k < start + 4 && open; k++) {
                            int r = row + d[0] * k, c = column + d[1] * k;
                            // The bounds checks come before `sign` so the array is never read
                            // outside the 5×5 board. A single 'o' closes the window, which ends
                            // the loop.
                            open = r >= 0 && r < 5 && c >= 0 && c < 5 && sign(cells, r, c) != 'o';
                            // The `open &&` keeps a closed window from being read again, so the
                            // last cell checked can be outside the board without an index error.
                            crosses += open && sign(cells, r, c) == 'x' ? 1 : 0;
                        }
                        // A closed window adds nothing. Three crosses plus this cell make four,
                        // worth 10000, so a winning move always beats any build-up. Otherwise a
                        // window adds (crosses + 1)², so 0, 1 and 2 crosses give 1, 4 and 9.
                        score += !open ? 0 : crosses == 3 ? 10000 : (crosses + 1) * (crosses + 1);
                    }
                }
                // The strict comparison keeps the first cell in row-then-column order on a tie.
                // `best` stays null only when no cell is empty.
                if (score > bestScore) {
                    bestScore = score;
                    best = new int[]{row, column};
                }
            }
        }
        return best;
    }

    @Test
    public void door013FourInARowAgainstTheMageWhateverHisReplies() {
        GamePlayer player = GamePlayer.enter(Door013.class, 13);
        Group[][] cells = GamePlayer.field(player.scene(), "cells");
        Group minigame = GamePlayer.field(player.scene(), "minigame");
        Entity key = GamePlayer.field(player.scene(), "key");
        // The opponent's replies are not fixed, so up to 10 games are played until the key shows.
        // Floor point 40,60 starts each game.
        for (int game = 0; game < 10 && !key.isVisible(); game++) {
            player.tapFloor(40, 60);
            player.play(0.6f);
            // The board accepts taps only while it is the player's turn in an unfinished game. One
            // best move is played each time with 0.4 for the reply, and 2.6 after the game lets
            // its ending play out.
            while (minigame.isTouchable()) {
                int[] move = bestMove(cells);
                player.tap(cells[move[0]][move[1]]);
                player.play(0.4f);
            }
            player.play(2.6f);
        }
        assertTrue(key.isVisible());
        pick(player, key);
        use(player, key, (Actor) GamePlayer.field(player.scene(), "padlock"));
        player.play(2.8f);
        assertSolved(player, 13);
        player.tapFloor(240, 330);
        player.arrive(Door014.class);
    }

    @Test
    public void door015KeypadCodeOpensTheDoors() {
        GamePlayer player = GamePlayer.enter(Door015.class, 15);
        player.tap((Actor) GamePlayer.field(player.scene(), "keyboard"));
        player.play(0.6f);
        // The same keypad helper as on door four. Here the right code alone solves the door after
        // 1.5.
        Doors004To010Test.key(player, "13574");
        player.play(1.5f);
        assertSolved(player, 15);
        player.tapFloor(239, 300);
        player.arrive(Door016.class);
    }

    @Test
    public void door016SlidingPuzzleSolvedBySwipes() {
        GamePlayer player = GamePlayer.enter(Door016.class, 16);
        List<Actor> parts = GamePlayer.field(player.scene(), "parts");
        // Tapping the first part opens the puzzle before any piece moves. Each move then names a
        // part index and a direction, for example "11D" moves part 11 down.
        player.tap(parts.get(0));
        player.play(0.7f);
        String moves = "7R 11D 12D 6R 8R 0U 13L 12L 6D 10D 4L 5U 2U 6R 10D 4D 3R 1R 0U 8L 4L 2L 5D 3R 2U 5L 6U 7U 11R 14R 12D 13R 9U 12L 13D 9R 8D 4L 5L 6L 7U 11U";
        for (String move : moves.split(" ")) {
            Actor part = parts.get(Integer.parseInt(move.substring(0, move.length() - 1)));
            Vector2 centre = part.localToStageCoordinates(new Vector2(part.getWidth() / 2, part.getHeight() / 2));
            char direction = move.charAt(move.length() - 1);
            float dx = direction == 'R' ? 40 : direction == 'L' ? -40 : 0;
            float dy = direction == 'U' ? 40 : direction == 'D' ? -40 : 0;
            // Each drag runs 40 px from the part's centre in two steps, up for positive y on the
            // stage, with 0.6 for the slide.
            player.drag(centre.x, centre.y, centre.x + dx, centre.y + dy, 2);
            player.play(0.6f);
        }
        player.play(0.5f);
        assertSolved(player, 16);
        player.tapFloor(237, 300);
        player.arrive(Door017.class);
    }

    @Test
    public void door017ProgrammedBotLightsTheThreeLamps() {
        GamePlayer player = GamePlayer.enter(Door017.class, 17);
        String program = "DDDDDDRRRUUUUUURR";
        for (char key : program.toCharArray()) {
            // D and R map to their keys, and every other letter maps to `keyUp`. The program is
            // only entered by these taps and runs after `keyPlay`.
            String name = key == 'D' ? "keyDown" : key == 'R' ? "keyRight" : "keyUp";
            player.tap((Actor) GamePlayer.field(player.scene(), name));
            player.play(0.3f);
        }
        player.tap((Actor) GamePlayer.field(player.scene(), "keyPlay"));
        // The bot's run takes a varying time, so the test waits for the saved status to become 2,
        // with a bound of 40, instead of a fixed play time.
        player.until(() -> GamePlayer.preferences().getInt("door17Status", 0) == 2, 40);
        player.play(3);
        assertSolved(player, 17);
        player.tapFloor(238, 300);
        player.arrive(Door018.class);
    }

    @Test
    public void door018HammerClothAndPaintInTheHoleTrapTheBot() {
        GamePlayer player = GamePlayer.enter(Door018.class, 18);
        Actor hole = GamePlayer.field(player.scene(), "hole");
        Entity paint = GamePlayer.field(player.scene(), "paint");
        Entity hummer = GamePlayer.field(player.scene(), "hummer");
        Entity cloth = GamePlayer.field(player.scene(), "cloth");
        pick(player, paint);
        // Floor points 40,195 and 40,107 pick the `hummer` and the cloth. Then the three items are
        // used on the hole in this order, with the longest wait after the `hummer`.
        player.tapFloor(40, 195);
        player.play(0.6f);
        player.tapFloor(40, 107);
        player.play(0.6f);
        assertTrue(hummer.isInInventory() && cloth.isInInventory());
        use(player, hummer, hole);
        player.play(4.2f);
        use(player, cloth, hole);
        player.play(1);
        use(player, paint, hole);
        player.until(() -> GamePlayer.preferences().getInt("door18Status", 0) == 2, 12);
        player.play(1.2f);
        assertSolved(player, 18);
        player.tapFloor(241, 300);
        player.arrive(Door019.class);
    }

    @Test
    public void door019LeverKeypadCode() {
        GamePlayer player = GamePlayer.enter(Door019.class, 19);
        player.tap((Actor) GamePlayer.field(player.scene(), "lever"));
        player.play(0.6f);
        // The four floor points are the keypad keys pressed in order after the lever opens the
        // keypad.
        for (float[] key : new float[][]{{371, 242}, {304, 307}, {240, 242}, {240, 307}}) {
            player.tapFloor(key[0], key[1]);
            player.play(0.3f);
        }
        player.until(() -> GamePlayer.preferences().getInt("door19Status", 0) == 2, 10);
        player.play(1.2f);
        assertSolved(player, 19);
        player.tapFloor(248, 250);
        player.arrive(Door020.class);
    }

    @Test
    public void door020FourSpellsDrawnWithTheWand() {
        GamePlayer player = GamePlayer.enter(Door020.class, 20);
        Entity wand = GamePlayer.field(player.scene(), "wandEntity");
        pick(player, wand);
        // The wand is selected through its cell before any stroke is drawn.
        Vector2 cell = wand.getCurrentCell().localToStageCoordinates(new Vector2(50, 50));
        player.tap(cell.x, cell.y);
        Group floor = (Group) ((Door020) player.scene()).getFloor();
        // The particles already on the floor are counted first. Each spell adds exactly one and
        // removes it within 1.5, so each check compares against this count.
        int particles = GamePlayer.count(floor, Particle.class);
        // The eight lights are indexed 0 to 7, and each spell's digits name the lights it passes
        // through. "03715", for example, strokes through lights 0, 3, 7, 1 and 5, each raised by
        // 200 into stage coordinates.
        float[][] lights = {{238, 546}, {368, 492}, {421, 362}, {368, 231}, {238, 179}, {108, 232}, {54, 362}, {108, 492}};
        for (String spell : new String[]{"03715", "015437", "03614725", "031475"}) {
            float[][] points = new float[spell.length()][];
            for (int i = 0; i < spell.length(); i++) {
                float[] light = lights[spell.charAt(i) - '0'];
                points[i] = new float[]{light[0], light[1] + 200};
            }
            player.stroke(points);
            assertEquals(particles + 1, GamePlayer.count(floor, Particle.class));
            player.play(1.5f);
            assertEquals(particles, GamePlayer.count(floor, Particle.class));
        }
        assertSolved(player, 20);
        player.tapFloor(240, 330);
        player.arrive(Door021.class);
    }
}
