/*
 * Builds level 23: a baroque floor with a closed box that, when tapped, fades in a sliding-chain
 * puzzle on a 6x6 grid, and a door region that opens the floor once the key is used on it. The
 * puzzle keeps a grid of Cell objects shaped by fieldMask, plus coloured Item chains linked
 * through next and prev. One shared drag listener moves a chain end one cell at a time, and the
 * rest of the chain follows into each cell just left. After each full chain step checkCombination
 * looks for green in the first three cells of row 0; on success it hides the puzzle, swaps the box
 * images and reveals the touchable key. create must run before any input, since it builds the
 * drawables, grid and chains that the listeners read.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorBaroque;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Door023 extends GameScene implements IGameScene {
    /**
     * Read by the colour subclass constructors, so create assigns them before it builds any Item.
     */
    private TextureRegionDrawable itemRed, itemYellow, itemGreen, itemBlue;
    /**
     * Indexed [row][column]; a null entry is a blocked slot that no item may enter.
     */
    private Cell[][] field;
    private Group minigame;
    private ExtendedImage minigameBackground, boxClosed, boxOpened;
    private FloorBaroque floor;
    private Entity key;
    private Region doorRegion;


    /**
     * 1 marks a playable cell and 0 a blocked one; for example, row 1 is open only at column 4, so
     * the blue column is the only link between rows 0 and 2.
     */
    private int[][] fieldMask = { {1,1,1,1,1,1},
                                    {0,0,0,0,1,0},
                                    {1,1,1,1,1,0},
                                    {0,0,1,0,1,0},
                                    {1,1,1,1,1,1},
                                    {1,0,0,0,0,1}};

    /**
     * Shared by every draggable chain end; the fields below are overwritten on each drag event,
     * and startPos stays at the origin.
     */
    private DragListener itemDragListener = new DragListener() {
        private Item item;
        private float angle;
        private Vector2 startPos = new Vector2(0,0);
        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // Only the item under the pointer is moved, and only the chain ends carry this
            // listener.
            if (event.getTarget() instanceof Item) {
                item = (Item)event.getTarget();
                // Measures the pointer's distance from (40,40), the point the code treats as the
                // item's centre; nothing moves until the pointer is more than 25 units away.
                if (startPos.dst(x - 40, y - 40) > 25) {
                    // Vector2.angle gives degrees counterclockwise from +x, 0 to 360, for the
                    // vector from the pointer to that centre; a pointer at local (40,0), below
                    // centre, gives (0,40), angle 90, and so the first branch.
                    angle = startPos.cpy().sub(x - 40, y - 40).angle();
                    // Pointer below centre: step to row + 1, which is lower on screen because
                    // setCell places row r at y = 480 - r*80.
                    if (angle > 45 && angle <= 135) {
                        // A step needs all three checks to pass: the target lies inside the 6x6
                        // grid, is not a masked slot, and is empty. Cells taken by any chain, this
                        // one included, block the move.
                        if (item.getCell().getRow() + 1 < 6) {
                            if (field[item.getCell().getRow() + 1][item.getCell().getColumn()] != null) {
                                // from = 0 marks this item as the dragged end, so move makes the
                                // rest of the chain follow.
                                if (field[item.getCell().getRow() + 1][item.getCell().getColumn()].getItem() == null) item.move(field[item.getCell().getRow() + 1][item.getCell().getColumn()], 0);
                            }
                        }
                    } else if (angle > 135 && angle <= 225) {
                        // Pointer right of centre: step to the next column.
                        if (item.getCell().getColumn() + 1 < 6) {
                            if (field[item.getCell().getRow()][item.getCell().getColumn() + 1] != null) {
                                if (field[item.getCell().getRow()][item.getCell().getColumn() + 1].getItem() == null) item.move(field[item.getCell().getRow()][item.getCell().getColumn() + 1], 0);
                            }
                        }
                    } else if (angle > 225 && angle <= 315) {
                        // Pointer above centre: step up one row.
                        if (item.getCell().getRow() - 1 >= 0) {
                            if (field[item.getCell().getRow() - 1][item.getCell().getColumn()] != null) {
                                if (field[item.getCell().getRow() - 1][item.getCell().getColumn()].getItem() == null) item.move(field[item.getCell().getRow() - 1][item.getCell().getColumn()], 0);
                            }
                        }
                    } else {
                        // Angles above 315 or up to 45 mean the pointer is left of centre: step to
                        // the previous column.
                        if (item.getCell().getColumn() - 1 >= 0) {
                            if (field[item.getCell().getRow()][item.getCell().getColumn() - 1] != null) {
                                if (field[item.getCell().getRow()][item.getCell().getColumn() - 1].getItem() == null) item.move(field[item.getCell().getRow()][item.getCell().getColumn() - 1], 0);
                            }
                        }
                    }
                }
            }
            super.drag(event, x, y, pointer);
        }
    };


    @Override
    public IFloor getFloor() {
        return floor;
    }


    /**
     * Called by Item.move once the last link of a chain has moved, so it runs once per drag step.
     */
    private void checkCombination() {
        // There are exactly three green items, so success means the whole green chain lies in row
        // 0, columns 0 to 2, in any order.
        if (field[0][0].getItem() != null && field[0][0].getItem() instanceof ItemGreen) {
            if (field[0][1].getItem() != null && field[0][1].getItem() instanceof ItemGreen) {
                if (field[0][2].getItem() != null && field[0][2].getItem() instanceof ItemGreen) {
                    AudioManager.getInstance().playSound("metalDoor");
                    // Blocks further drags while the puzzle fades away.
                    minigame.setTouchable(Touchable.disabled);
                    minigame.addAction(sequence(
                            fadeOut(1.0f)
                    ));
                    boxClosed.addAction(fadeOut(0.5f));
                    boxOpened.addAction(fadeIn(0.5f));
                    // The key starts transparent and untouchable in create, so it only becomes
                    // usable after the puzzle is solved.
                    key.setTouchable(Touchable.enabled);
                    key.addAction(fadeIn(0.5f));
                }
            }
        }
    }


    @Override
    public void create() {
        // Both the inventory and the floor are told this level's index, 23.
        getInventory().setLevelIndex(23);

        floor = new FloorBaroque();
        // Door024 is handed to the floor as the next level.
        floor.setNextLevel(Door024.class);
        addActor(floor);

        floor.setLevelIndex(23);

        boxClosed = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("box"));
        boxClosed.setPosition(331, -20);
        boxClosed.setName("boxClosed");
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                // Disabling the box makes the puzzle fade in only once.
                boxClosed.setTouchable(Touchable.disabled);
                minigame.setTouchable(Touchable.enabled);
                minigame.addAction(fadeIn(0.5f));
            }
        });
        floor.addActor(boxClosed);

        boxOpened = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("boxOpened"));
        boxOpened.setPosition(331, -20);
        // The opened box sits on the closed one at alpha 0, and checkCombination fades it in.
        boxOpened.setColor(1, 1, 1, 0);
        boxOpened.setTouchable(Touchable.disabled);
        floor.addActor(boxOpened);

        key = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("key"));
        key.setName("key");
        key.setPosition(352, 122);
        key.setColor(1, 1, 1, 0);
        key.setTouchable(Touchable.disabled);
        // A centred origin makes the later rotateTo and scaleTo turn and shrink the key about its
        // middle.
        key.setOrigin(key.getWidth() / 2, key.getHeight() / 2);
        floor.addActor(key);

        // An invisible tap target over the lock, 75x60 at (204,247).
        doorRegion = new Region(204, 247, 75, 60);
        doorRegion.setName("doorRegion");
        doorRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Acts only when the inventory's active cell holds this key entity; any other tap
                // does nothing.
                if (getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(key)) {
                    AudioManager.getInstance().playSound("windInventory");
                    // Disabled first so repeated taps cannot restart the key animation.
                    doorRegion.setTouchable(Touchable.disabled);
                    // addActor moves the key from any previous parent back onto the floor, so the
                    // animation below draws in the scene.
                    floor.addActor(key);
                    key.removeFromInventory();
                    // The key is reset to (240,-60) with no rotation so the animation always
                    // starts from the same pose.
                    key.setPosition(240, -60);
                    key.setRotation(0);
                    // Over 1 s the key slides to (220,262) while turning to -40 degrees, the lock
                    // sound plays, and over 0.5 s it fades and shrinks to 0.8. openDoors runs only
                    // after all of that.
                    key.addAction(sequence(
                            Actions.parallel(
                                    moveTo(220, 262, 1, Interpolation.pow2Out),
                                    rotateTo(-40, 1, Interpolation.pow2Out)
                            ),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSound("lockOpen");
                                }
                            }),
                            parallel(
                                    fadeOut(0.5f, Interpolation.pow2Out),
                                    scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2Out)
                            ),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    floor.openDoors();
                                }
                            })
                    ));

                }
            }
        });
        floor.addActor(doorRegion);

        itemRed = new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("red"));
        itemBlue = new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("blue"));
        itemGreen = new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("green"));
        itemYellow = new TextureRegionDrawable(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("yellow"));

        // Building the grid before any item matters: Cell.setItem is what places each item on
        // screen.
        field = new Cell[6][6];
        for (int i = 5; i >=0; i--) {
            for (int j = 0; j < 6; j++) {
                if (fieldMask[i][j] == 1) {
                    field[i][j] = new Cell(i, j);
                } else {
                    field[i][j] = null;
                }
            }
        }

        // The puzzle stays invisible and untouchable until the closed box is tapped.
        minigame = new Group();
        minigame.setTouchable(Touchable.disabled);
        minigame.setColor(1,1,1,0);
        floor.addActor(minigame);

        minigameBackground = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("field"));
        // The background sits 64 units up, while setCell spreads the items over x 0 to 400 and y
        // 80 to 480.
        minigameBackground.setPosition(0, 64);
        minigame.addActor(minigameBackground);

        // Drag callbacks start only after the pointer leaves a 25-unit tap square.
        itemDragListener.setTapSquareSize(25);

        // Blue chain, column 4, rows 0 to 4. Its two ends get the listener. Example: dragging iB00
        // left puts it at [0][3], and iB01 to iB04 shift into [0][4], [1][4], [2][4], [3][4],
        // freeing [4][4].
        ItemBlue iB00 = new ItemBlue();
        iB00.setTouchable(Touchable.enabled);
        iB00.addListener(itemDragListener);
        field[0][4].setItem(iB00);
        minigame.addActor(iB00);

        // Middle links keep the untouchable state from the Item constructor, so only the ends
        // react to drags.
        ItemBlue iB01 = new ItemBlue();
        field[1][4].setItem(iB01);
        minigame.addActor(iB01);

        ItemBlue iB02 = new ItemBlue();
        field[2][4].setItem(iB02);
        minigame.addActor(iB02);

        ItemBlue iB03 = new ItemBlue();
        field[3][4].setItem(iB03);
        minigame.addActor(iB03);

        ItemBlue iB04 = new ItemBlue();
        iB04.setTouchable(Touchable.enabled);
        iB04.addListener(itemDragListener);
        field[4][4].setItem(iB04);
        minigame.addActor(iB04);

        // Links go both ways because move walks the chain along next or along prev, depending on
        // which end was dragged.
        iB00.setNext(iB01);
        iB01.setNext(iB02);
        iB02.setNext(iB03);
        iB03.setNext(iB04);
        iB04.setPrev(iB03);
        iB03.setPrev(iB02);
        iB02.setPrev(iB01);
        iB01.setPrev(iB00);

        // Red chain, row 2, columns 0 to 3.
        ItemRed iR00 = new ItemRed();
        iR00.setTouchable(Touchable.enabled);
        iR00.addListener(itemDragListener);
        field[2][0].setItem(iR00);
        minigame.addActor(iR00);

        ItemRed iR01 = new ItemRed();
        field[2][1].setItem(iR01);
        minigame.addActor(iR01);

        ItemRed iR02 = new ItemRed();
        field[2][2].setItem(iR02);
        minigame.addActor(iR02);

        ItemRed iR03 = new ItemRed();
        iR03.setTouchable(Touchable.enabled);
        iR03.addListener(itemDragListener);
        field[2][3].setItem(iR03);
        minigame.addActor(iR03);

        iR00.setNext(iR01);
        iR01.setNext(iR02);
        iR02.setNext(iR03);
        iR03.setPrev(iR02);
        iR02.setPrev(iR01);
        iR01.setPrev(iR00);

        // Green chain, row 4, columns 1 to 3; checkCombination wants this chain in row 0.
        ItemGreen iG00 = new ItemGreen();
        iG00.setTouchable(Touchable.enabled);
        iG00.addListener(itemDragListener);
        field[4][1].setItem(iG00);
        minigame.addActor(iG00);

        ItemGreen iG01 = new ItemGreen();
        field[4][2].setItem(iG01);
        minigame.addActor(iG01);

        ItemGreen iG02 = new ItemGreen();
        iG02.setTouchable(Touchable.enabled);
        iG02.addListener(itemDragListener);
        field[4][3].setItem(iG02);
        minigame.addActor(iG02);

        iG00.setNext(iG01);
        iG01.setNext(iG02);
        iG02.setPrev(iG01);
        iG01.setPrev(iG00);

        // Yellow chain of two, column 0, rows 4 and 5; both items are ends, so both are draggable.
        ItemYellow iY00 = new ItemYellow();
        iY00.setTouchable(Touchable.enabled);
        iY00.addListener(itemDragListener);
        field[4][0].setItem(iY00);
        minigame.addActor(iY00);

        ItemYellow iY01 = new ItemYellow();
        iY01.setTouchable(Touchable.enabled);
        iY01.addListener(itemDragListener);
        field[5][0].setItem(iY01);
        minigame.addActor(iY01);

        iY00.setNext(iY01);
        iY01.setPrev(iY00);


        //Tutorial container
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help00"));
        // Tutorial pages are shown in the order they are inserted: an image, a text, twelve
        // images, then a closing text.
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor023.help00"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help03"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help04"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help05"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help06"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help07"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help08"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help09"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help10"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help11"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor023_.atlas").findRegion("help/help12"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor023.help01"));
    }


    /**
     * One playable grid slot that knows its own position and at most one item.
     */
    private class Cell {
        private int row;
        private int column;

        private Item item;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public Item getItem() {
            return item;
        }

        /**
         * Storing a non-null item also sets its back-reference and screen position. Clearing with
         * null leaves the former item's cell field untouched.
         */
        public void setItem(Item item) {
            this.item = item;
            if (item != null)
                this.item.setCell(this);
        }
    }


    /**
     * One link of a coloured chain, drawn at its cell and joined to its neighbours through next
     * and prev.
     */
    private class Item extends Image {
        private Cell cell;
        private Item next, prev;

        // from: 0 = dragged end of the chain, 1 = pulled along prev links, 2 = pulled along next links
        public void move(Cell to, int from) {
            // Moves this item into to and passes its old cell on, so each link steps into the cell
            // its neighbour just left. from 0 is the dragged end, 1 follows prev links and 2
            // follows next links. Case 0 always follows a neighbour, which every chain built in
            // create has.
            AudioManager.getInstance().playSound("tap", 0.1f);
            // The vacated cell must be saved first, because to.setItem calls setCell and
            // overwrites this item's cell field.
            Cell toBuf = this.getCell();
            to.setItem(this);
            // This only clears the old slot's reference; the item is already drawn at its new
            // place.
            toBuf.setItem(null);
            switch (from) {
                case 0:
                    // A null next means the dragged item is the tail, so the chain is pulled along
                    // prev; otherwise it is pulled along next.
                    if (getNext() == null) {
                        getPrev().move(toBuf, 1);
                        break;
                    } else {
                        getNext().move(toBuf, 2);
                        break;
                    }
                case 1:
                    if (getPrev() != null) {
                        getPrev().move(toBuf, 1);
                        break;
                    } else {
                        // No further link to move, so the chain has finished its step and the win
                        // check runs.
                        checkCombination();
                        break;
                    }
                case 2:
                    if (getNext() != null) {
                        getNext().move(toBuf, 2);
                        break;
                    } else {
                        checkCombination();
                        break;
                    }
            }
        }

        private Item(Drawable drawable) {
            super(drawable);
            // Every item starts untouchable; create turns touch back on only for chain ends.
            setTouchable(Touchable.disabled);
        }

        public Cell getCell() {
            return cell;
        }

        public void setCell(Cell cell) {
            this.cell = cell;
            // Column sets x and row sets y, top row highest; row 2, column 3 lands at (240, 320).
            this.setPosition(cell.getColumn() * 80, 480 - cell.getRow() * 80);
        }

        public Item getNext() {
            return next;
        }

        public void setNext(Item next) {
            this.next = next;
        }

        public Item getPrev() {
            return prev;
        }

        public void setPrev(Item prev) {
            this.prev = prev;
        }
    }


    /**
     * The colour subclasses differ only in drawable; checkCombination tells them apart by class.
     */
    private class ItemRed extends Item {
        private ItemRed() {
            super(itemRed);
        }
    }


    private class ItemBlue extends Item {
        private ItemBlue() {
            super(itemBlue);
        }
    }


    private class ItemGreen extends Item {
        private ItemGreen() {
            super(itemGreen);
        }
    }


    private class ItemYellow extends Item {
        private ItemYellow() {
            super(itemYellow);
        }
    }
}
