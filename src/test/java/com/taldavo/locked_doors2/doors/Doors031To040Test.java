/*
 * Plays doors 31 to 40 end to end under Robolectric. Each test enters one door scene through
 * GamePlayer, reads its private actors and entities by field name, and drives taps, drags and
 * timed play calls in the order the puzzle needs. Item handling comes from the earlier door tests:
 * pick and use work on single items, and every test except door 33 ends with solvedThenLift, given
 * the door number, a point and the next door class. The two helpers declared here, select and
 * taps, are static so the tests for doors 41 to 50 can import them.
 */
package com.taldavo.locked_doors2.doors;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.taldavo.locked_doors2.GamePlayer;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.scenes.doors.list.Door031;
import com.taldavo.locked_doors2.scenes.doors.list.Door032;
import com.taldavo.locked_doors2.scenes.doors.list.Door033;
import com.taldavo.locked_doors2.scenes.doors.list.Door034;
import com.taldavo.locked_doors2.scenes.doors.list.Door035;
import com.taldavo.locked_doors2.scenes.doors.list.Door036;
import com.taldavo.locked_doors2.scenes.doors.list.Door037;
import com.taldavo.locked_doors2.scenes.doors.list.Door038;
import com.taldavo.locked_doors2.scenes.doors.list.Door039;
import com.taldavo.locked_doors2.scenes.doors.list.Door040;
import com.taldavo.locked_doors2.scenes.doors.list.Door041;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldavo.locked_doors2.doors.Doors011To020Test.pick;
import static com.taldavo.locked_doors2.doors.Doors011To020Test.use;
import static com.taldavo.locked_doors2.doors.Doors021To030Test.solvedThenLift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Doors031To040Test {

    /**
     * Taps the stage point 50 right and 50 up from the origin of the item's current cell, so the
     * tap hits the cell that holds the item rather than the item's own bounds. Selecting two items
     * one after the other is how these tests combine inventory items: stick then iceBall gives
     * combination01.
     */
    static void select(GamePlayer player, Entity item) {
        // A fresh Vector2 is passed because libGDX's localToStageCoordinates writes the converted
        // point into the vector it is given and returns that same vector.
        Vector2 cell = item.getCurrentCell().localToStageCoordinates(new Vector2(50, 50));
        player.tap(cell.x, cell.y);
    }

    /**
     * Taps the actor count times with a 0.6 play after each tap. A count of zero or less taps
     * nothing; door 36 calls it with counts 2 and 1.
     */
    static void taps(GamePlayer player, Actor actor, int count) {
        for (int i = 0; i < count; i++) {
            player.tap(actor);
            player.play(0.6f);
        }
    }

    @Test
    public void door031IceStickFreezesTheMonsterAndTheAxeBreaksIt() {
        GamePlayer player = GamePlayer.enter(Door031.class, 31);
        Door031 door = (Door031) player.scene();
        Entity stick = GamePlayer.field(door, "stick");
        Entity iceBall = GamePlayer.field(door, "iceBall");
        Entity combination = GamePlayer.field(door, "combination01");
        // The stick must already be in the inventory before it is combined, and the assertion
        // after pick checks this once the floor tap at 467,120 and the ice ball pickup are done.
        player.tapFloor(467, 120);
        player.play(0.6f);
        pick(player, iceBall);
        assertTrue(stick.isInInventory());
        select(player, stick);
        select(player, iceBall);
        // Selecting stick then ice ball must leave the combined entity combination01 in the
        // inventory; the two source items are not checked afterwards.
        assertTrue(combination.isInInventory());
        use(player, combination, (Actor) GamePlayer.field(door, "monster"));
        // The 2.5 play gives the freeze time to finish, because the axe is then used on the
        // separate monsterFrozen actor, not on monster.
        player.play(2.5f);
        Entity axe = GamePlayer.field(door, "axe");
        player.tapFloor(25, 63);
        player.play(0.6f);
        assertTrue(axe.isInInventory());
        use(player, axe, (Actor) GamePlayer.field(door, "monsterFrozen"));
        player.play(1.6f);
        // After the axe hit and a 1.6 play, the frozen monster is tapped once more as the last
        // step before solvedThenLift.
        player.tap((Actor) GamePlayer.field(door, "monsterFrozen"));
        solvedThenLift(player, 31, 240, 330, Door032.class);
    }

    @Test
    public void door032KeyUnderTheChairOpensBothBars() {
        GamePlayer player = GamePlayer.enter(Door032.class, 32);
        Door032 door = (Door032) player.scene();
        Actor chair = GamePlayer.field(door, "chairRight");
        // Takes the chair's centre in stage coordinates from half its width and height, so the
        // drag moves it 150 to the right at the same height.
        Vector2 centre = chair.localToStageCoordinates(new Vector2(chair.getWidth() / 2, chair.getHeight() / 2));
        player.dragCentreTo(chair, centre.x + 150, centre.y);
        Entity key = GamePlayer.field(door, "key");
        pick(player, key);
        select(player, key);
        // Both locks get the same sequence with the key selected, left lock first: a tap and a 2.8
        // play, then a second tap and a 0.8 play.
        for (String side : new String[]{"lockLeft", "lockRight"}) {
            Actor lock = GamePlayer.field(door, side);
            player.tap(lock);
            player.play(2.8f);
            player.tap(lock);
            player.play(0.8f);
        }
        solvedThenLift(player, 32, 237, 300, Door033.class);
    }

    @Test
    public void door033ScrapBreaksTheGrillAndTheLadderLeadsDown() {
        GamePlayer player = GamePlayer.enter(Door033.class, 33);
        Door033 door = (Door033) player.scene();
        Actor board = GamePlayer.field(door, "board");
        Vector2 centre = board.localToStageCoordinates(new Vector2(board.getWidth() / 2, board.getHeight() / 2));
        player.dragCentreTo(board, centre.x - 200, centre.y);
        Entity scrap = GamePlayer.field(door, "scrap");
        pick(player, scrap);
        select(player, scrap);
        // With the scrap selected, the floor at 81,540 is tapped three times, one second apart. An
        // extra second follows before the tap at 71,500.
        for (int i = 0; i < 3; i++) {
            player.tapFloor(81, 540);
            player.play(1);
        }
        player.play(1);
        player.tapFloor(71, 500);
        // until polls the private isDoorOpened flag with a limit of 5; the cast turns the field
        // value into the boolean the condition returns.
        player.until(() -> (boolean) GamePlayer.field(door, "isDoorOpened"), 5);
        // Status 2 is the same value the door 44 and door 50 tests wait for. Door 33 has no
        // solvedThenLift call, so this test taps 71,300 itself and then expects to arrive at
        // Door034.
        assertEquals(2, GamePlayer.preferences().getInt("door33Status", 0));
        player.tapFloor(71, 300);
        player.arrive(Door034.class);
    }

    @Test
    public void door034MechanismHooksTheBoxFromUnderwaterForTheLever() {
        GamePlayer player = GamePlayer.enter(Door034.class, 34);
        Door034 door = (Door034) player.scene();
        Actor floor = (Actor) door.getFloor();
        Entity hammer = GamePlayer.field(door, "hammer");
        pick(player, hammer);
        player.dragPointTo(340, 685, 226, 685);
        Actor hook = GamePlayer.field(door, "hook");
        // The point 20,30 inside the hook is the grab point. Dragging it 300 down in 12 steps must
        // leave the floor actor at y 600.
        Vector2 centre = hook.localToStageCoordinates(new Vector2(20, 30));
        player.drag(centre.x, centre.y, centre.x, centre.y - 300, 12);
        player.play(1.5f);
        assertEquals(600, floor.getY(), 0.01);
        Actor boxUnderwater = GamePlayer.field(door, "boxUnderwater");
        centre = boxUnderwater.localToStageCoordinates(new Vector2(40, 30));
        // Dragging the underwater box 100 up in 8 steps, followed by a 1.5 play, must bring the
        // floor back to y 0.
        player.drag(centre.x, centre.y, centre.x, centre.y + 100, 8);
        player.play(1.5f);
        assertEquals(0, floor.getY(), 0.01);
        // centre was overwritten for the box, so the hook point is computed again before the hook
        // is dragged 300 back up.
        centre = hook.localToStageCoordinates(new Vector2(20, 30));
        player.drag(centre.x, centre.y, centre.x, centre.y + 300, 12);
        player.play(0.3f);
        use(player, hammer, (Actor) GamePlayer.field(door, "box"));
        player.play(2.2f);
        Entity lever = GamePlayer.field(door, "leverEntity");
        Actor mechanism = GamePlayer.field(door, "mechanism");
        // Records the mechanism's x before the short 20-unit lever drag, so the assertion shows
        // that the drag alone moved the mechanism. Only after the 0.6 play is the lever expected
        // in the inventory.
        float mechanismX = mechanism.getX();
        centre = lever.localToStageCoordinates(new Vector2(lever.getWidth() / 2, lever.getHeight() / 2));
        player.drag(centre.x, centre.y, centre.x + 20, centre.y, 4);
        assertTrue(mechanism.getX() > mechanismX);
        player.play(0.6f);
        assertTrue(lever.isInInventory());
        use(player, lever, (Actor) GamePlayer.field(door, "lock00"));
        player.play(0.6f);
        player.tapFloor(262, 262);
        solvedThenLift(player, 34, 300, 200, Door035.class);
    }

    @Test
    public void door035ScrapOpensTheSafeAndTheDoorsForTheJack() {
        GamePlayer player = GamePlayer.enter(Door035.class, 35);
        Door035 door = (Door035) player.scene();
        Entity scrap = GamePlayer.field(door, "scrap");
        Entity jack = GamePlayer.field(door, "jack");
        pick(player, scrap);
        // The poster is tapped between picking the scrap and using it on the safe. The jack is
        // picked only after the 1 play that follows the safe.
        player.tap((Actor) GamePlayer.field(door, "poster"));
        player.play(0.5f);
        use(player, scrap, (Actor) GamePlayer.field(door, "safe"));
        player.play(1);
        pick(player, jack);
        player.tapFloor(180, 300);
        player.play(1);
        use(player, jack, (Actor) GamePlayer.field(door, "doorsRegion"));
        player.play(0.8f);
        player.tap((Actor) GamePlayer.field(door, "jackMechanism"));
        solvedThenLift(player, 35, 240, 220, Door036.class);
    }

    @Test
    public void door035SkippedOpensDoor036AndItsHelpIsItsOwn() {
        GamePlayer player = GamePlayer.enter(Door035.class, 35);
        // HELP_X and HELP_Y are GamePlayer's coordinates for the help control. The dialog it opens
        // has the UNLOCK GUIDE button, and the assertion requires that button to set
        // floor35.tutorial.opened.
        player.tap(GamePlayer.HELP_X, GamePlayer.HELP_Y);
        player.play(0.4f);
        player.tap(player.button("UNLOCK GUIDE"));
        assertTrue(GamePlayer.preferences().getBoolean("floor35.tutorial.opened", false));
        player.tap(player.button("CLOSE"));
        player.play(0.4f);
        // Back is pressed after the guide is closed, and SKIP LEVEL is then tapped. Skipping must
        // land on Door036 with door36Status 1, while doorIndex stays at 35.
        player.pressBack();
        player.tap(player.button("SKIP LEVEL"));
        player.arrive(Door036.class);
        assertEquals(1, GamePlayer.preferences().getInt("door36Status", 0));
        assertEquals(35, GamePlayer.preferences().getInt("doorIndex", 0));
    }

    @Test
    public void door036PiecesTurnedInTwoStages() {
        GamePlayer player = GamePlayer.enter(Door036.class, 36);
        Door036 door = (Door036) player.scene();
        player.tap((Actor) GamePlayer.field(door, "monitor"));
        player.play(0.6f);
        // The pieces are turned in two stages separated by a 3.5 play: element00 and element01
        // twice each, then element00 twice more and element04 once.
        taps(player, (Actor) GamePlayer.field(door, "element00"), 2);
        taps(player, (Actor) GamePlayer.field(door, "element01"), 2);
        player.play(3.5f);
        taps(player, (Actor) GamePlayer.field(door, "element00"), 2);
        taps(player, (Actor) GamePlayer.field(door, "element04"), 1);
        solvedThenLift(player, 36, 238, 300, Door037.class);
    }

    @Test
    public void door038CubePuzzleMovedByTheArrows() {
        GamePlayer player = GamePlayer.enter(Door038.class, 38);
        Door038 door = (Door038) player.scene();
        player.tap((Actor) GamePlayer.field(door, "console"));
        player.play(1.2f);
        // The down move after the first 18 leaves the cube through its open side into a cell it can't enter.
        String moves = "URDLULLDLURRRDRULL" + "D" + "LLDRURRRDLULLDLURDRURLDLULDRURRRLDLURRDLULDRRULLLDRRR";
        // Each letter maps to one arrow actor, which is tapped with a 0.3 play after it. Any
        // letter other than U, D or L falls through to arrowRight.
        for (int i = 0; i < moves.length(); i++) {
            char move = moves.charAt(i);
            String arrow = move == 'U' ? "arrowUp" : move == 'D' ? "arrowDown" : move == 'L' ? "arrowLeft" : "arrowRight";
            player.tap((Actor) GamePlayer.field(door, arrow));
            player.play(0.3f);
            // Index 18 is the single D placed between the two concatenated runs, because the first
            // run has 18 letters (indices 0 to 17). After that tap and its play, the player's
            // parentCube field must be non-null.
            if (i == 18) {
                assertNotNull(GamePlayer.field(GamePlayer.field(door, "player"), "parentCube"));
            }
        }
        solvedThenLift(player, 38, 241, 300, Door039.class);
    }

    @Test
    public void door037KeyForgedUnderground() {
        GamePlayer player = GamePlayer.enter(Door037.class, 37);
        Door037 door = (Door037) player.scene();
        Entity plate = GamePlayer.field(door, "plate");
        Entity pliers = GamePlayer.field(door, "pliers");
        Entity hammer = GamePlayer.field(door, "hammer");
        pick(player, plate);
        player.tapFloor(228, 15);
        player.play(0.6f);
        player.tapFloor(358, 20);
        player.play(0.6f);
        assertTrue(pliers.isInInventory() && hammer.isInInventory());
        select(player, plate);
        select(player, pliers);
        Entity pliersWithPlate = GamePlayer.field(door, "pliersWithPlate");
        assertTrue(pliersWithPlate.isInInventory());
        // holeDown is looked up by actor name through findActor instead of by field. It is tapped
        // twice, with a 0.7 play and then a 1.2 play.
        player.tap(player.scene().findActor("holeDown"));
        player.play(0.7f);
        player.tap(player.scene().findActor("holeDown"));
        player.play(1.2f);
        player.tapFloor(50, -500);
        player.play(0.3f);
        // The floor tap at 50,-500 is made first, and fireSound must already be playing before the
        // pliers with the plate are used on the fire.
        assertTrue(((Music) GamePlayer.field(door, "fireSound")).isPlaying());
        use(player, pliersWithPlate, (Actor) GamePlayer.field(door, "fire"));
        player.play(1.3f);
        use(player, hammer, (Actor) GamePlayer.field(door, "pliersWithHotPlateView"));
        player.play(1.3f);
        // After the hammer hits pliersWithHotPlateView, tapping pliersWithKeyView makes the
        // pliersWithKey entity the one used on barrelRegion. The key must be in the inventory
        // after the 1.8 play.
        player.tap((Actor) GamePlayer.field(door, "pliersWithKeyView"));
        player.play(0.6f);
        use(player, (Entity) GamePlayer.field(door, "pliersWithKey"), (Actor) GamePlayer.field(door, "barrelRegion"));
        player.play(1.8f);
        Entity key = GamePlayer.field(door, "key");
        assertTrue(key.isInInventory());
        player.tapFloor(239, -25);
        player.play(1.2f);
        use(player, key, (Actor) GamePlayer.field(door, "padlock"));
        solvedThenLift(player, 37, 300, 330, Door038.class);
    }

    @Test
    public void door039TntLitByTheZippoBreaksTheDoors() {
        GamePlayer player = GamePlayer.enter(Door039.class, 39);
        Door039 door = (Door039) player.scene();
        Actor floor = (Actor) door.getFloor();
        Entity scrap = GamePlayer.field(door, "scrap");
        pick(player, scrap);
        // Using the scrap on boxClosed, followed by a 1.5 play, comes before tntOnFloor and tape
        // are picked up and selected in that order to form tnt.
        use(player, scrap, (Actor) GamePlayer.field(door, "boxClosed"));
        player.play(1.5f);
        Entity tntOnFloor = GamePlayer.field(door, "tntOnFloor");
        Entity tape = GamePlayer.field(door, "tape");
        pick(player, tntOnFloor);
        pick(player, tape);
        select(player, tntOnFloor);
        select(player, tape);
        Entity tnt = GamePlayer.field(door, "tnt");
        assertTrue(tnt.isInInventory());
        use(player, tnt, (Actor) GamePlayer.field(door, "doorsRegion"));
        player.play(0.8f);
        // After goRight, a plain tap at 30,500 and a 1.2 play must return the floor to x 0 before
        // the zippo is used on tntView.
        player.tap(player.scene().findActor("goRight"));
        player.play(1.2f);
        Entity zippo = GamePlayer.field(door, "zippo");
        pick(player, zippo);
        player.tap(30, 500);
        player.play(1.2f);
        assertEquals(0, floor.getX(), 0.01);
        use(player, zippo, (Actor) GamePlayer.field(door, "tntView"));
        solvedThenLift(player, 39, 126, 300, Door040.class);
    }

    @Test
    public void door040MacheteClearsTheAlgaAndTheWeldedPipesStopTheSteam() {
        GamePlayer player = GamePlayer.enter(Door040.class, 40);
        Door040 door = (Door040) player.scene();
        Actor floor = (Actor) door.getFloor();
        Entity machete = GamePlayer.field(door, "machete");
        pick(player, machete);
        // Uses the same drag from 290,294 to 440,294 and floor tap at 227,108 as the door 45 test,
        // after which the floor must sit at y 600.
        player.drag(290, 294, 440, 294, 8);
        player.play(0.5f);
        player.tapFloor(227, 108);
        player.play(1.2f);
        assertEquals(600, floor.getY(), 0.01);
        use(player, machete, (Actor) GamePlayer.field(door, "alga"));
        player.play(1.5f);
        Entity left = GamePlayer.field(door, "pipePartLeft");
        Entity right = GamePlayer.field(door, "pipePartRight");
        pick(player, left);
        pick(player, right);
        player.tapFloor(236, -35);
        player.play(1.2f);
        Actor pipe = GamePlayer.field(door, "pipe");
        // Both pipe parts go onto the same pipe actor, left then right with 1.3 plays between, and
        // then the welding is used on it.
        use(player, left, pipe);
        player.play(1.3f);
        use(player, right, pipe);
        player.play(1.3f);
        Entity welding = GamePlayer.field(door, "welding");
        pick(player, welding);
        use(player, welding, pipe);
        // A 4-second play lets both steam particle effects run out, and getEffect().isComplete()
        // is checked on the left one and the right one.
        player.play(4);
        assertTrue(((Particle) GamePlayer.field(door, "steamLeft")).getEffect().isComplete());
        assertTrue(((Particle) GamePlayer.field(door, "steamRight")).getEffect().isComplete());
        solvedThenLift(player, 40, 248, 250, Door041.class);
    }
}
