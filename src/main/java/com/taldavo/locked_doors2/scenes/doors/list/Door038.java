/*
 * Builds level 38, where clicking the console fades in a sliding-cube puzzle on a 2-by-5 grid, and
 * four arrow images move the player cube through playerMove. Cubes of size 1, 2 and 4 can nest. A
 * cube moves into a strictly larger one only through the side that cube has open. It leaves an
 * enclosing cube only by moving out through that cube's opened side; in any other direction the
 * whole stack travels. Each Cube reads its Cell every frame to place itself, so moves only rewrite
 * Cell and parent links. Reaching cell [0][4] inside two upward-opened cubes opens the doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.ExtendedGroup;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door038 extends GameScene implements IGameScene
{
    @Override
    public void create()
    {
        getInventory().setLevelIndex(38);

        floor = new FloorIndustrial(false);
        floor.setNextLevel(Door039.class);
        addActor(floor);
        floor.setLevelIndex(38);

        console = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("console"));
        // x = 480 minus the console's width puts its right edge at x 480, on the bottom edge of
        // the floor.
        console.setPosition(480 - console.getWidth(), 0);
        console.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Setting alpha to 0 before fadeIn makes the puzzle appear gradually, and
                // disabling the console keeps a second click from restarting the fade.
                miniGame.setVisible(true);
                miniGame.setColor(1, 1, 1, 0);
                miniGame.addAction(Actions.fadeIn(1));
                console.setTouchable(Touchable.disabled);
            }
        });
        floor.addActor(console);

        miniGame = new ExtendedGroup();
        miniGame.setVisible(true);
        ExtendedImage field = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("field"));
        miniGame.addActor(field);
        // Kept hidden until the console is clicked.
        miniGame.setVisible(false);
        // The group takes the field image's size, so the arrows below can be centred with
        // miniGame.getWidth().
        miniGame.setSizeFromObject(field);
        miniGame.setPosition((480 - miniGame.getWidth()) / 2, 130);
        floor.addActor(miniGame);

        // Cells are indexed [row][column], and row 1 lies above row 0 because Cube.act maps a
        // larger row to a larger y.
        for(int row = 0; row < 2; row++)
        {
            for(int col = 0; col < 5; col++)
            {
                cells[row][col] = new Cell(row, col);
            }
        }

        // Starting layout: the player (size 1) at [0][3] and a size-2 cube open on top at [0][4].
        // Three size-4 cubes sit at [0][2] open left, [0][1] open on top and [1][3] open at the
        // bottom. Cubes are added to the group before the arrows, so the arrows draw over them.
        cells[0][3].setCube(new Cube(1, Direction.NONE));
        miniGame.addActor(cells[0][3].getCube());
        // Only the player is moved directly; enclosing cubes follow through setCell in playerMove.
        player = cells[0][3].getCube();

        cells[0][4].setCube(new Cube(2, Direction.TOP));
        miniGame.addActor(cells[0][4].getCube());

        cells[0][2].setCube(new Cube(4, Direction.LEFT));
        miniGame.addActor(cells[0][2].getCube());

        cells[0][1].setCube(new Cube(4, Direction.TOP));
        miniGame.addActor(cells[0][1].getCube());

        cells[1][3].setCube(new Cube(4, Direction.BOTTOM));
        miniGame.addActor(cells[1][3].getCube());

        arrowUp = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("arrow"));
        // All four arrows use one region, rotated about its bottom-centre origin; the up and down
        // arrows are 20 px above and below the group's base, and the side ones sit at its base.
        arrowUp.setOrigin(arrowUp.getWidth() / 2, 0);
        arrowUp.setRotation(0);
        arrowUp.setPosition(miniGame.getWidth() / 2 - arrowUp.getWidth() / 2, 20);
        arrowUp.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playerMove(Direction.TOP);
            }
        });
        miniGame.addActor(arrowUp);

        arrowLeft = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("arrow"));
        arrowLeft.setOrigin(arrowLeft.getWidth() / 2, 0);
        arrowLeft.setRotation(90);
        arrowLeft.setPosition(miniGame.getWidth() / 2 - 130, 0);
        arrowLeft.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playerMove(Direction.LEFT);
            }
        });
        miniGame.addActor(arrowLeft);

        arrowRight = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("arrow"));
        arrowRight.setOrigin(arrowRight.getWidth() / 2, 0);
        arrowRight.setRotation(-90);
        arrowRight.setPosition(miniGame.getWidth() / 2 + 90 - arrowRight.getWidth() / 2, 0);
        arrowRight.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playerMove(Direction.RIGHT);
            }
        });
        miniGame.addActor(arrowRight);

        arrowDown = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("arrow"));
        arrowDown.setOrigin(arrowDown.getWidth() / 2, 0);
        arrowDown.setRotation(180);
        arrowDown.setPosition(miniGame.getWidth() / 2 - arrowDown.getWidth() / 2, -20);
        arrowDown.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playerMove(Direction.BOTTOM);
            }
        });
        miniGame.addActor(arrowDown);

        // The tutorial for this level is a single translated text.
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor038.help00"));
    }

    @Override
    public IFloor getFloor()
    {
        return floor;
    }

    private FloorIndustrial floor;
    private ExtendedImage console;
    private ExtendedGroup miniGame;
    private ExtendedImage arrowUp, arrowLeft, arrowRight, arrowDown;

    /**
     * A fixed grid slot whose row and column never change; its cube is what playerMove reads to
     * decide whether a target cell is free.
     */
    private class Cell
    {
        private Cell(int row, int column)
        {
            this.row = row;
            this.column = column;
        }

        public Cube getCube()
        {
            return cube;
        }

        public void setCube(Cube cube)
        {
            // Points the cube back at this cell so both links agree; passing null clears only this
            // side.
            this.cube = cube;
            if(this.cube != null)
                this.cube.setCell(this);
        }

        public int getRow()
        {
            return row;
        }

        public int getColumn()
        {
            return column;
        }

        private Cube cube;
        private int row, column;
    }

    /**
     * An image whose size drives both its region and the nesting rule, and whose cell and
     * parentCube are rewritten by playerMove.
     */
    private class Cube extends Image
    {
        private Cube(int size, Direction openedDirection)
        {
            this.size = size;
            this.openedDirection = openedDirection;

            // Sizes other than 1, 2 and 4 get no region. A size-4 cube uses the white cube,
            // rotated 90 degrees about a point 2 px below its centre when open at the bottom. When
            // open on top it is swapped for the big red region, and open on the left it stays
            // unrotated.
            switch (size)
            {
                case 1:
                    setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("player")));
                    break;
                case 2:
                    setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("redCubeSmall")));
                    break;
                case 4:
                    setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("whiteCube")));
                    setOrigin(getWidth() / 2, getHeight() / 2 - 2);
                    if(openedDirection.equals(Direction.BOTTOM))
                    {
                        setRotation(90);
                    }
                    else if(openedDirection.equals(Direction.TOP))
                    {
                        setDrawable(new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor038_.atlas").findRegion("redCubeBig")));
                    }
                    break;
            }
        }

        @Override
        public void setDrawable(Drawable drawable)
        {
            // Resizing to the new region's preferred size after every swap means a size-4 cube
            // that replaces whiteCube with redCubeBig takes the red region's own size.
            super.setDrawable(drawable);
            setSize(getPrefWidth(), getPrefHeight());
        }

        @Override
        public void act(float delta)
        {
            super.act(delta);

            // x = column * 78 + 37 and y = row * 78 + 148, so [0][3] draws at (271, 148) and
            // [1][3] at (271, 226). Nested cubes share a cell and therefore a position.
            if(cell != null)
                setPosition(cell.getColumn() * 78 + 37, cell.getRow() * 78 + 148);
        }

        public Direction getOpenedDirection()
        {
            return openedDirection;
        }

        public Cube getParentCube()
        {
            return parentCube;
        }

        public void setParentCube(Cube parentCube)
        {
            this.parentCube = parentCube;
        }

        public Cell getCell()
        {
            return cell;
        }

        public void setCell(Cell cell)
        {
            this.cell = cell;
        }

        public int getSize()
        {
            return size;
        }

        private Cell cell;
        /**
         * The cube directly enclosing this one, or null. Since entry needs a strictly larger size,
         * the chain here is at most player, size 2, size 4.
         */
        private Cube parentCube;
        private int size;
        private Direction openedDirection;
    }

    /**
     * NONE is given only to the player cube.
     */
    private enum Direction
    {
        LEFT, RIGHT, TOP, BOTTOM, NONE
    }

    /**
     * Handles one arrow press in three phases. It first detaches enclosing cubes that the move
     * exits through their open side, then places the player's stack in the target cell or restores
     * the chain. Finally it repairs what the starting cell records and tests for the solved state.
     */
    public void playerMove(Direction direction)
    {
        AudioManager.getInstance().playSound("keyboardButton");
        int row = player.getCell().getRow();
        int col = player.getCell().getColumn();

        // TOP raises the row and BOTTOM lowers it, matching the y direction in Cube.act; a NONE
        // direction leaves row and col unchanged.
        switch (direction)
        {
            case LEFT:
                col--;
                break;
            case RIGHT:
                col++;
                break;
            case TOP:
                row++;
                break;
            case BOTTOM:
                row--;
                break;
        }

        // Snapshots the chain so it can be restored if the move is refused, and keeps the starting
        // cell because player.setCell changes it before the repair at the end.
        Cube parentLvl1 = player.getParentCube();
        Cube parentLvl2 = null;
        Cell currentCell = player.getCell();
        // True when the whole stack leaves, so the starting cell must end up empty.
        boolean isCellEmpty = false;

        if(parentLvl1 != null)
            parentLvl2 = parentLvl1.getParentCube();

        // an enclosing cube is left behind only when moving out through its opened side
        if(parentLvl2 != null)
        {
            // Example: the player is in the size-2 cube inside a size-4 cube, and both open on
            // top. Moving TOP, the player leaves both. If only the outer cube opens on top, the
            // size-2 cube leaves it with the player still inside.
            if(parentLvl2.getOpenedDirection().equals(direction))
            {
                if(parentLvl1.getOpenedDirection().equals(direction))
                    player.setParentCube(null);
                else
                    parentLvl1.setParentCube(null);
            }
            else
                isCellEmpty = true;
        }
        else if(parentLvl1 != null)
        {
            // With a single enclosing cube, exiting through its open side drops it; any other
            // direction carries it along, so the starting cell will be emptied.
            if(parentLvl1.getOpenedDirection().equals(direction))
                player.setParentCube(null);
            else
                isCellEmpty = true;
        }
        else
            isCellEmpty = true;

        // Off the grid nothing moves, and the parent links are restored below, as they are when
        // an occupied cell can't be entered.
        if(col < 5 && row < 2 && col >= 0 && row >= 0)
        {
            Cube cellCube = cells[row][col].getCube();
            // Free target: the player and every cube still in its chain move in. Example: the
            // player is inside the size-4 cube at [1][3] and moves LEFT to the empty [1][2]. The
            // cube travels with it, and [1][3] is cleared later because isCellEmpty was set.
            if(cellCube == null)
            {
                cells[row][col].setCube(player);
                player.setCell(cells[row][col]);
                if(player.getParentCube() != null)
                {
                    player.getParentCube().setCell(cells[row][col]);
                    if(player.getParentCube().getParentCube() != null)
                    {
                        player.getParentCube().getParentCube().setCell(cells[row][col]);
                    }
                }
            }
            else
            {
                // outerCube is the largest cube travelling with the player, the one that must fit
                // inside cellCube.
                Cube outerCube = player;
                if(player.getParentCube() != null)
                {
                    outerCube = player.getParentCube();
                    if(player.getParentCube().getParentCube() != null)
                        outerCube = player.getParentCube().getParentCube();
                }

                // enter a bigger cube only through its side facing the player
                if(cellCube.getSize() > outerCube.getSize() &&
                        (direction.equals(Direction.LEFT) && cellCube.getOpenedDirection().equals(Direction.RIGHT) ||
                        direction.equals(Direction.RIGHT) && cellCube.getOpenedDirection().equals(Direction.LEFT) ||
                        direction.equals(Direction.TOP) && cellCube.getOpenedDirection().equals(Direction.BOTTOM) ||
                        direction.equals(Direction.BOTTOM) && cellCube.getOpenedDirection().equals(Direction.TOP)))
                {
                    // The target cell keeps recording cellCube, and only one carried parent is
                    // rewired. Example: from [0][3], the up arrow reaches [1][3], whose size-4
                    // cube opens at the bottom, so 4 > 1 and the player becomes its child.
                    player.setCell(cells[row][col]);
                    if(player.getParentCube() != null)
                    {
                        player.getParentCube().setCell(cells[row][col]);
                        player.getParentCube().setParentCube(cellCube);
                    }
                    else
                    {
                        player.setParentCube(cellCube);
                    }
                }
                else
                {
                    // Refused: puts the chain back as it was before the exit checks.
                    player.setParentCube(parentLvl1);
                    if(parentLvl1 != null)
                        player.getParentCube().setParentCube(parentLvl2);

                    // Cleared so the starting cell is refilled below rather than emptied.
                    isCellEmpty = false;
                }
            }
        }
        else
        {
            player.setParentCube(parentLvl1);
            if(parentLvl1 != null)
                player.getParentCube().setParentCube(parentLvl2);

            isCellEmpty = false;
        }

        // The starting cell is emptied only when the whole stack left. Otherwise it gets the
        // innermost cube still there: the player after a refused move, or else the dropped parent
        // left behind.
        if(isCellEmpty)
        {
            currentCell.setCube(null);
        }
        else
        {
            if(player.getCell().equals(currentCell))
                currentCell.setCube(player);
            else if(parentLvl1 != null && parentLvl1.getCell().equals(currentCell))
                currentCell.setCube(parentLvl1);
            else if(parentLvl2 != null && parentLvl2.getCell().equals(currentCell))
                currentCell.setCube(parentLvl2);
        }

        // solved when the player sits inside two upward-opened cubes at cell [0][4]
        if(player.getCell().equals(cells[0][4]))
        {
            // In this layout, the only cubes open on top are the size-2 cube from [0][4] and the
            // size-4 cube from [0][1].
            if(player.getParentCube() != null && player.getParentCube().getOpenedDirection().equals(Direction.TOP)
                    && player.getParentCube().getParentCube() != null && player.getParentCube().getParentCube().getOpenedDirection().equals(Direction.TOP))
            {
                // Disabling touch on the whole group stops further arrow presses during the
                // fade-out, and hiding it at the end leaves it out of rendering and hit tests.
                miniGame.setTouchable(Touchable.disabled);
                AudioManager.getInstance().playSound("openElectricLock");
                floor.openDoors();
                miniGame.addAction(Actions.sequence(Actions.fadeOut(1), Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        miniGame.setVisible(false);
                    }
                })));
            }
        }
    }

    /**
     * 2 rows by 5 columns, each filled with a Cell in create before any cube is placed.
     */
    private Cell[][] cells = new Cell[2][5];
    /**
     * The size-1 cube; every move starts from its cell and parent chain.
     */
    private Cube player;
}
