/*
 * Runs a grid-programming puzzle: arrow buttons queue moves for a bot on an 8x8 map, and the play
 * button replays the queue cell by cell. executeBotAction advances one step per call and re-runs
 * itself through executeNextAction once each move or lamp animation finishes, so the queue is
 * consumed asynchronously by scene2d actions. Before each step it checks the cell to the bot's
 * right and lights any lamp there; lighting all three opens the floor's doors. A step that is off
 * the map, onto a non-zero cell or past the end of the queue ends in reset(), which returns the
 * bot home and, unless the puzzle is solved, clears the lamps and the queue.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import java.util.LinkedList;

public class Door017 extends GameScene implements IGameScene {
    /**
     * Mutable grid coordinate; col maps to x and row to y, both multiplied by CELL_SIZE.
     */
    private class Cell {
        public int col = 0;
        public int row = 0;

        private Cell(int col, int row) {
            this.col = col;
            this.row = row;
        }

        public void setPosition(int col, int row) {
            this.col = col;
            this.row = row;
        }
    }

    private FloorSpace floor;
    /**
     * During queuing this holds the last queued cell so each key press extends the path; during
     * playback it holds the cell the bot actually occupies.
     */
    private Cell botCurrentPosition;
    private Cell botDefaultPosition;
    private Group botMap;
    private Group botWrapper;
    private Image keyUp;
    private Image keyDown;
    private Image keyLeft;
    private Image keyRight;
    private Image keyPlay;
    private Image lamp00;
    private Image lamp01;
    private Image lamp02;
    private Image bot;
    /**
     * Set by executeBotAction just before the activation animation and read by activateLamp one
     * second later.
     */
    private Image lampToActivate;
    private Image botActiveView;
    /**
     * Reaching 3 solves the level; reset() keeps lamps and steps intact once this is 3 or more.
     */
    private int lampsActivated;
    private TextureRegionDrawable lampActive;
    private TextureRegionDrawable lampInactive;
    private TextureRegionDrawable botActive;
    private TextureRegionDrawable botInactive;

    // Settings
    private final float CELL_SIZE = 60f;
    /**
     * Absolute target cells, not offsets; consumed from the head by poll during playback.
     */
    private LinkedList<Cell> botSteps = new LinkedList<>();
    /**
     * Indexed map[row][col] with row 0 at the bottom: 0 is free, 1 to 3 are the lamps and 4 marks
     * a lamp already lit. For example, lamp00 is drawn at (90, 270), which is 1*60+30 and 4*60+30,
     * so it sits at map[4][1] with value 1.
     */
    private int[][] map = new int[][] {
            {0, 0, 0, 0, 2, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 3, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
    };

    /**
     * Lights the chosen lamp and counts it; on the third lamp it opens the doors and slides all
     * five buttons 300 px down over one second.
     */
    private Runnable activateLamp = new Runnable() {
        @Override
        public void run() {
            if(lampToActivate != null) {
                AudioManager.getInstance().playSound("openElectricLock");
                lampToActivate.setDrawable(lampActive);
                lampsActivated++;
                if(lampsActivated >= 3) {
                    floor.openDoors();

                    // Anim buttons
                    keyLeft.addAction(Actions.moveBy(0, -300, 1, Interpolation.pow2));
                    keyRight.addAction(Actions.moveBy(0, -300, 1, Interpolation.pow2));
                    keyUp.addAction(Actions.moveBy(0, -300, 1, Interpolation.pow2));
                    keyDown.addAction(Actions.moveBy(0, -300, 1, Interpolation.pow2));
                    keyPlay.addAction(Actions.moveBy(0, -300, 1, Interpolation.pow2));
                }
            }
        }
    };

    /**
     * Lets executeBotAction be scheduled as the last action of a sequence, so the next step starts
     * only after the current animation ends.
     */
    private Runnable executeNextAction = new Runnable() {
        @Override
        public void run() {
            executeBotAction();
        }
    };

    /**
     * Shared by all five buttons and told apart by the event target. Moves are not checked here;
     * bounds and obstacles are only tested at playback.
     */
    private ClickListener keyClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            AudioManager.getInstance().playSound("tap");

            // Add next shift
            Cell step = new Cell(botCurrentPosition.col, botCurrentPosition.row);
            // Up adds one row because rows grow upward on screen, matching y = row * CELL_SIZE.
            if(event.getTarget().equals(keyUp)) step.row += 1;
            else if(event.getTarget().equals(keyDown)) step.row -= 1;
            else if(event.getTarget().equals(keyLeft)) step.col -= 1;
            else if(event.getTarget().equals(keyRight)) step.col += 1;
            else if(event.getTarget().equals(keyPlay)) {
                // Playback restarts from the home cell, so the queued absolute cells form a path
                // beginning at (0, 6).
                botCurrentPosition.setPosition(botDefaultPosition.col, botDefaultPosition.row);
                executeBotAction();
                return;
            }

            // The new cell becomes the base for the next key press, e.g. Right then Up from (0, 6)
            // queues (1, 6) and then (1, 7).
            botSteps.add(step);
            botCurrentPosition.setPosition(step.col, step.row);
        }
    };

    @Override
    public IFloor getFloor() {
        return floor;
    }

    /**
     * One playback step: either light an adjacent lamp or make one queued move, then chain to the
     * next call, or fall back to reset().
     */
    private void executeBotAction() {
        try {
            // If a lamp is right next to the bot - activate it
            lampToActivate = null;
            // Only the cell directly to the right counts, so the bot must stop just left of a
            // lamp; col + 1 <= 7 keeps the index on the map.
            if(botCurrentPosition.col + 1 <= 7 && map[botCurrentPosition.row][botCurrentPosition.col + 1] > 0 && map[botCurrentPosition.row][botCurrentPosition.col + 1] < 4) {
                if(map[botCurrentPosition.row][botCurrentPosition.col + 1] == 1) {
                    lampToActivate = lamp00;
                } else if(map[botCurrentPosition.row][botCurrentPosition.col + 1] == 2) {
                    lampToActivate = lamp01;
                } else if(map[botCurrentPosition.row][botCurrentPosition.col + 1] == 3) {
                    lampToActivate = lamp02;
                }

                // Marking the lamp as 4 stops the next call from finding it again, so the chain
                // moves on to the following step instead of looping.
                map[botCurrentPosition.row][botCurrentPosition.col + 1] = 4;
            }

            if(lampToActivate != null) {
                // Activate lamp
                botActiveView.setPosition(bot.getX(), bot.getY());
                botActiveView.addAction(Actions.sequence(Actions.fadeIn(1, Interpolation.elastic), Actions.fadeOut(1, Interpolation.elastic)));
                // The first delay lines up with the fade-in of the active view; the second lets
                // the fade-out finish before the next step.
                bot.addAction(Actions.sequence(Actions.delay(1), Actions.run(activateLamp),Actions.delay(1), Actions.run(executeNextAction)));
                return;
            } else {
                if(botSteps.size() > 0) {
                    // Disables taps for the rest of the run, including the buttons that are
                    // children of the floor; only the callback inside reset() enables them again.
                    floor.setTouchable(Touchable.disabled);
                    Cell step = botSteps.poll();

                    // Validate step
                    if(step.col < 0 || step.col > 7 || step.row < 0 || step.row > 7 || map[step.row][step.col] != 0) {
                        // Wrong step, reset all
                        reset();
                    } else {
                        botCurrentPosition.setPosition(step.col, step.row);

                        // Make move
                        AudioManager.getInstance().playSound("botFly");
                        // Centres the bot's origin on the cell: for (1, 6) x = 60 + 30 - 54 = 36
                        // and y = 360 + 30 - 91 = 299.
                        bot.addAction(Actions.sequence(Actions.moveTo(step.col * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginX(), step.row * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginY(), 1, Interpolation.pow2), Actions.run(executeNextAction)));
                    }
                } else {
                    // An empty queue also ends the run in reset(), so reaching the final cell
                    // without lighting every lamp discards the progress.
                    reset();
                }
            }
        } catch (Exception e) {
            // Reset all
            reset();
        }
    }

    /**
     * Returns the bot to its home cell over one second, then re-enables input. When fewer than
     * three lamps are lit it also restores the lamp values on the map, empties the queue and
     * switches the lamp images off.
     */
    private void reset() {
       // The map values match the lamp positions set in create: lamp00 at (90, 270), lamp01 at
       // (270, 30) and lamp02 at (390, 390), each at col * 60 + 30 and row * 60 + 30.
       if (lampsActivated < 3) {
           // Reset all lamps
           lampsActivated = 0;
           map[4][1] = 1;
           map[0][4] = 2;
           map[6][6] = 3;
           botSteps.clear();
       }

       // Error sound
       AudioManager.getInstance().playSound("botFly");
       AudioManager.getInstance().playSound("error");

        // Animate back
        botCurrentPosition.setPosition(botDefaultPosition.col, botDefaultPosition.row);
        bot.addAction(Actions.sequence(Actions.moveTo(
                botCurrentPosition.col * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginX(),
                botCurrentPosition.row * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginY(), 1, Interpolation.pow2
        ), Actions.run(new Runnable() {
            @Override
            public void run() {
                floor.setTouchable(Touchable.enabled);
                // Checked again here because activateLamp may have raised the count during the
                // one-second move back.
                if (lampsActivated < 3) {
                    lampsActivated = 0;
                    lamp00.setDrawable(lampInactive);
                    lamp01.setDrawable(lampInactive);
                    lamp02.setDrawable(lampInactive);
                }
            }
        })));
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(17);
        lampToActivate = null;
        // Column 0, row 6 is the cell both the bot and every queued path start from.
        botDefaultPosition = new Cell(0, 6);
        botCurrentPosition = new Cell(botDefaultPosition.col, botDefaultPosition.row);

        floor = new FloorSpace();
        floor.setNextLevel(Door018.class);
        addActor(floor);
        floor.setLevelIndex(17);

        // Add buttons
        keyLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("keyLeft"));
        // Each later button starts at the previous button's x plus its width, giving the row left,
        // right, up, down, play from x = 45.
        keyLeft.setPosition(45, 20);
        keyLeft.addListener(keyClickListener);
        floor.addActor(keyLeft);

        keyRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("keyRight"));
        keyRight.setPosition(keyLeft.getX() + keyLeft.getWidth(), 20);
        keyRight.addListener(keyClickListener);
        floor.addActor(keyRight);

        keyUp = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("keyUp"));
        keyUp.setPosition(keyRight.getX() + keyRight.getWidth(), 20);
        keyUp.addListener(keyClickListener);
        floor.addActor(keyUp);

        keyDown = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("keyDown"));
        keyDown.setPosition(keyUp.getX() + keyUp.getWidth(), 20);
        keyDown.addListener(keyClickListener);
        floor.addActor(keyDown);

        keyPlay = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("keyRun"));
        keyPlay.setPosition(keyDown.getX() + keyDown.getWidth(), 20);
        keyPlay.addListener(keyClickListener);
        floor.addActor(keyPlay);

        // Add bot map mockup
        botMap = new Group();
        botMap.setPosition(0, 120);
        floor.addActor(botMap);

        // Add bot lamps
        lamp00 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("buttonOff"));
        lamp00.setPosition(90f - lamp00.getWidth() / 2, 270 - lamp00.getHeight() / 2);
        botMap.addActor(lamp00);

        lamp01 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("buttonOff"));
        lamp01.setPosition(270f - lamp01.getWidth() / 2, 30 - lamp01.getHeight() / 2);
        botMap.addActor(lamp01);

        lamp02 = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("buttonOff"));
        lamp02.setPosition(390f - lamp02.getWidth() / 2, 390 - lamp02.getHeight() / 2);
        botMap.addActor(lamp02);

        // Add bot
        botWrapper = new Group();
        bot = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("botInactive"));
        // This point is the one centred on a cell, and bot.getOriginX and bot.getOriginY in every
        // move formula refer to it.
        bot.setOrigin(54, 91);
        bot.setPosition(botCurrentPosition.col * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginX(), botCurrentPosition.row * CELL_SIZE + CELL_SIZE / 2 - bot.getOriginY());
        botWrapper.addActor(bot);

        botActiveView = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("botActive"));
        // Starts fully transparent and ignores taps; it only shows during the fade in and out of a
        // lamp activation.
        botActiveView.setColor(1, 1, 1, 0);
        botActiveView.setTouchable(Touchable.disabled);
        botWrapper.addActor(botActiveView);

        // Add fly anim
        botWrapper.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(0, 10, 1, Interpolation.pow2), Actions.moveBy(0, -10, 1, Interpolation.pow2))));
        botMap.addActor(botWrapper);

        lampActive = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("buttonOn"));
        lampInactive = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("buttonOff"));
        botActive = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("botActive"));
        botInactive = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor017_.atlas")).findRegion("botInactive"));
        // Puts the level into its initial state; the lamps switch to their off image only after
        // the one-second move back finishes.
        reset();

        // Help
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor017.help00"));
    }
}
