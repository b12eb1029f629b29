/*
 * Builds a level whose door opens once the player covers every free cell of a 5x5 grid with one
 * sliding path. Tapping a closed box opens it, and tapping the opened box reveals the grid. The
 * first tap on an empty cell starts the path there; each later tap on a neighbour of the path's
 * end slides the path that way through empty cells until it meets the edge, a blocked cell or the
 * path itself, and lastPosition follows the new end. placeArrows, run after every tap, marks the
 * neighbours the path can still enter; when there are none it opens the doors if no empty cell
 * remains, or else clears the path so the puzzle starts over.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door028 extends GameScene implements IGameScene {
    private Image boxClosed;
    private Image boxOpened;
    private Image field;
    /**
     * End of the path being drawn; null until a start cell is chosen and again after a failed
     * attempt.
     */
    private Cell lastPosition = null;
    private Image arrowTop;
    private Image arrowBottom;
    private Image arrowLeft;
    private Image arrowRight;
    /**
     * Holds the grid background, cells and arrows so they are shown and faded together.
     */
    private Group miniGame;
    private FloorIndustrial floor;
    /**
     * Row i runs top to bottom on screen and column j left to right; cell modes are 0 empty, 1
     * blocked, 2 start and 3 path, as their use below shows.
     */
    private Cell[][] map;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(28);
        // Blocked cells sit at the right end of the top row and the left end of the bottom row,
        // leaving 20 free cells that must all be covered.
        map = new Cell[5][5];
        map[0] = new Cell[]{
                new Cell(0), new Cell(0), new Cell(1), new Cell(1), new Cell(1)
        };
        map[1] = new Cell[]{
                new Cell(0), new Cell(0), new Cell(0), new Cell(0), new Cell(0)
        };
        map[2] = new Cell[]{
                new Cell(0), new Cell(0), new Cell(0), new Cell(0), new Cell(0)
        };
        map[3] = new Cell[]{
                new Cell(0), new Cell(0), new Cell(0), new Cell(0), new Cell(0)
        };
        map[4] = new Cell[]{
                new Cell(1), new Cell(1), new Cell(0), new Cell(0), new Cell(0)
        };

        floor = new FloorIndustrial(false);
        floor.setNextLevel(Door029.class);
        addActor(floor);
        floor.setLevelIndex(28);

        // Uses the floor014_ atlas, while the opened box, grid and cells use floor028_.
        boxClosed = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor014_.atlas")).findRegion("boxClosed"));
        boxClosed.setPosition(358, 280);
        // Disables itself so the box opens only once.
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("metalDoor");

                boxClosed.setTouchable(Touchable.disabled);
                boxOpened.setVisible(true);
                boxOpened.addAction(Actions.fadeIn(0.5f));
            }
        });
        addActor(boxClosed);

        // Added after the closed box at the same spot, so once visible it is drawn over it and
        // takes the next tap.
        boxOpened = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("boxOpened"));
        boxOpened.setPosition(358, 280);
        boxOpened.setColor(1, 1, 1, 0);
        boxOpened.setVisible(false);
        boxOpened.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first tap on the opened box reveals the grid.
                boxOpened.setTouchable(Touchable.disabled);
                miniGame.setVisible(true);
                miniGame.addAction(Actions.fadeIn(0.5f));
            }
        });
        addActor(boxOpened);

        miniGame = new Group();
        miniGame.setPosition(5, 60);
        field = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("field"));
        miniGame.addActor(field);
        // Starts transparent and hidden; boxOpened's listener makes it visible and fades it in.
        miniGame.setColor(1, 1, 1, 0);
        miniGame.setVisible(false);
        addActor(miniGame);
        // The field image was added first, so the cells and the arrows after them draw on top of
        // it.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                miniGame.addActor(map[i][j]);
                map[i][j].i = i;
                map[i][j].j = j;
                // Cells are 80 apart: map[0][0] sits at (39, 359) and map[4][4] at (359, 39), so a
                // higher i is lower on screen.
                map[i][j].setPosition(39 + j * 80, 359 - i * 80);
            }
        }
        // Four copies of one arrow image turned about their centres; untouchable so taps pass
        // through to the cell beneath.
        arrowTop = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("arrow"));
        arrowTop.setOrigin(arrowTop.getWidth() / 2, arrowTop.getHeight() / 2);
        arrowTop.setTouchable(Touchable.disabled);
        arrowTop.setColor(1, 1, 1, 0);
        miniGame.addActor(arrowTop);
        arrowBottom = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("arrow"));
        arrowBottom.setOrigin(arrowBottom.getWidth() / 2, arrowBottom.getHeight() / 2);
        arrowBottom.setTouchable(Touchable.disabled);
        arrowBottom.setRotation(180);
        arrowBottom.setColor(1, 1, 1, 0);
        miniGame.addActor(arrowBottom);
        arrowLeft = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("arrow"));
        arrowLeft.setOrigin(arrowLeft.getWidth() / 2, arrowLeft.getHeight() / 2);
        arrowLeft.setTouchable(Touchable.disabled);
        arrowLeft.setRotation(270);
        arrowLeft.setColor(1, 1, 1, 0);
        miniGame.addActor(arrowLeft);
        arrowRight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("arrow"));
        arrowRight.setOrigin(arrowRight.getWidth() / 2, arrowRight.getHeight() / 2);
        arrowRight.setTouchable(Touchable.disabled);
        arrowRight.setRotation(90);
        arrowRight.setColor(1, 1, 1, 0);
        miniGame.addActor(arrowRight);

        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor028.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor028.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor028.help02"));
    }

    /**
     * Slides up from the path's end, turning each empty cell to mode 3 until the top edge or a
     * non-empty cell, and moves the end to the last cell turned. From (4, 2), cells (3, 2), (2, 2)
     * and (1, 2) fill and blocked (0, 2) stops it, so the end becomes (1, 2). If the first cell
     * above is not empty, i + 1 is the old row and the end stays put.
     */
    private void goTop() {
        int i = lastPosition.i - 1;
        while (i >= 0 && map[i][lastPosition.j].getMode() == 0) {
            map[i][lastPosition.j].setMode(3);
            i--;
        }
        lastPosition = map[i + 1][lastPosition.j];
    }

    /**
     * Same slide as goTop, moving toward row 4.
     */
    private void goBottom() {
        int i = lastPosition.i + 1;
        while (i < 5 && map[i][lastPosition.j].getMode() == 0) {
            map[i][lastPosition.j].setMode(3);
            i++;
        }
        lastPosition = map[i - 1][lastPosition.j];
    }

    /**
     * Same slide as goTop, moving toward column 0.
     */
    private void goLeft() {
        int j = lastPosition.j - 1;
        while (j >= 0 && map[lastPosition.i][j].getMode() == 0) {
            map[lastPosition.i][j].setMode(3);
            j--;
        }
        lastPosition = map[lastPosition.i][j + 1];
    }

    /**
     * Same slide as goTop, moving toward column 4.
     */
    private void goRight() {
        int j = lastPosition.j + 1;
        while (j < 5 && map[lastPosition.i][j].getMode() == 0) {
            map[lastPosition.i][j].setMode(3);
            j++;
        }
        lastPosition = map[lastPosition.i][j - 1];
    }

    /**
     * Shows which neighbours of the path's end are still empty, and settles the attempt when none
     * are.
     */
    private void placeArrows() {
        int arrowsCount = 0;
        // Clearing first drops a fade-in left from the previous tap before each arrow fades out.
        arrowTop.clearActions();
        arrowTop.addAction(Actions.fadeOut(0.2f));
        arrowBottom.clearActions();
        arrowBottom.addAction(Actions.fadeOut(0.2f));
        arrowLeft.clearActions();
        arrowLeft.addAction(Actions.fadeOut(0.2f));
        arrowRight.clearActions();
        arrowRight.addAction(Actions.fadeOut(0.2f));

        if (lastPosition != null) {
            // Arrows sit at the neighbour cell's origin plus (16, 11): for an end at (2, 2) the
            // top arrow goes to (215, 290) over cell (1, 2) at (199, 279).
            if (lastPosition.i - 1 >= 0 && map[lastPosition.i - 1][lastPosition.j].getMode() == 0) {
                arrowTop.setPosition(55 + lastPosition.j * 80, 360 + 10 - (lastPosition.i - 1) * 80);
                arrowTop.addAction(Actions.fadeIn(0.5f));
                arrowsCount++;
            }
            if (lastPosition.i + 1 < 5 && map[lastPosition.i + 1][lastPosition.j].getMode() == 0) {
                arrowBottom.setPosition(55 + lastPosition.j * 80, 360 + 10 - (lastPosition.i + 1) * 80);
                arrowBottom.addAction(Actions.fadeIn(0.5f));
                arrowsCount++;
            }
            // The image turned 90 degrees, held in arrowRight, marks the left neighbour, and
            // arrowLeft marks the right one.
            if (lastPosition.j - 1 >= 0 && map[lastPosition.i][lastPosition.j - 1].getMode() == 0) {
                arrowRight.setPosition(55 + (lastPosition.j - 1) * 80, 360 + 10 - lastPosition.i * 80);
                arrowRight.addAction(Actions.fadeIn(0.5f));
                arrowsCount++;
            }
            if (lastPosition.j + 1 < 5 && map[lastPosition.i][lastPosition.j + 1].getMode() == 0) {
                arrowLeft.setPosition(55 + (lastPosition.j + 1) * 80, 360 + 10 - lastPosition.i * 80);
                arrowLeft.addAction(Actions.fadeIn(0.5f));
                arrowsCount++;
            }

            // With no way forward, any empty cell left means the attempt failed; none left means
            // all 20 free cells are covered.
            if (arrowsCount == 0) {
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        if (map[i][j].getMode() == 0) {
                            cleanupGame();
                            return;
                        }
                    }
                }

                // The grid is hidden at once and the doors open onto Door029.
                miniGame.setVisible(false);
                miniGame.addAction(Actions.fadeOut(0.5f));
                AudioManager.getInstance().playSound("openElectricLock");
                floor.openDoors();
            }
        }
    }

    /**
     * Resets start and path cells to empty while blocked cells keep mode 1, and drops the path end
     * so the next tap on an empty cell starts afresh.
     */
    private void cleanupGame() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (map[i][j].getMode() != 1) {
                    map[i][j].setMode(0);
                }
            }
        }
        lastPosition = null;
        AudioManager.getInstance().playSound("error");
    }

    /**
     * Runs for every cell tap and sounds each one; a tap that neither starts a path nor hits a
     * neighbour of its end changes nothing but still refreshes the arrows.
     */
    public void tapOnCell(Cell cell) {
        AudioManager.getInstance().playSound("energy");

        if (lastPosition == null) {
            // Only an empty cell can start a path; a tap on a blocked cell is ignored.
            if (cell.getMode() == 0) {
                lastPosition = cell;
                cell.setMode(2);
            }
        } else {
            // Only the four orthogonal neighbours count; diagonal or distant cells are ignored,
            // and a tapped neighbour that is not empty runs a slide that fills nothing.
            if (cell.j == lastPosition.j && cell.i == lastPosition.i - 1) {
                goTop();
            } else if (cell.j == lastPosition.j && cell.i == lastPosition.i + 1) {
                goBottom();
            } else if (cell.j == lastPosition.j - 1 && cell.i == lastPosition.i) {
                goLeft();
            } else if (cell.j == lastPosition.j + 1 && cell.i == lastPosition.i) {
                goRight();
            }
        }
        placeArrows();
    }

    /**
     * Grid square drawn from the light texture whose tint shows its mode; the level sets i and j
     * right after creating it.
     */
    public class Cell extends Image {
        public int i;
        public int j;
        /**
         * Inside the anonymous listener this is the listener, so the cell keeps a reference to
         * itself to pass to tapOnCell.
         */
        private Cell self;
        private int mode;
        /**
         * Mode 0 fades to fully transparent, yet the cell still takes taps because scene2d hit
         * tests ignore alpha.
         */
        private Color invisibleColor = new Color(1, 1, 1, 0);

        public Cell(int mode) {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor028_.atlas")).findRegion("light"));
            this.mode = mode;
            this.self = this;
            updateColor();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    tapOnCell(self);
                }
            });
        }

        /**
         * Every change of mode also starts the matching tint animation.
         */
        public void setMode(int mode) {
            this.mode = mode;
            updateColor();
        }

        public int getMode() {
            return mode;
        }

        /**
         * Each mode tints over 0.5 s: empty transparent, blocked red, start green, path orange;
         * any other value leaves the colour as it is.
         */
        private void updateColor() {
            switch (mode) {
                case 0:
                    addAction(Actions.color(invisibleColor, 0.5f));
                    break;
                case 1:
                    addAction(Actions.color(Color.RED, 0.5f));
                    break;
                case 2:
                    addAction(Actions.color(Color.GREEN, 0.5f));
                    break;
                case 3:
                    addAction(Actions.color(Color.ORANGE, 0.5f));
                    break;
            }
        }
    }
}
