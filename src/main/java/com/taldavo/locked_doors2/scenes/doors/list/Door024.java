/*
 * Runs a hex-grid sliding puzzle that guards this level's door. Tapping the console fades in a
 * field built from fieldMask, and the player slides a marker from the start cell through empty
 * cells. Each slide runs in a straight line until the next cell is missing, blocked or already
 * used. Cells passed over turn ACTIVE, shrink away and act as walls afterwards. After every slide,
 * showTurns highlights the marker's empty neighbours. When no neighbour is empty, the field resets
 * if any empty cell is left, and otherwise the doors open. The click listener,
 * activateCellsInDirection, showTurns and reset all share currentActiveCell and the mode stored on
 * each Cell, and those modes hold the whole puzzle state.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Cells exist only after create() runs, and getFloor returns null until then as well.
 */
public class Door024 extends GameScene implements IGameScene, IFullscreenAdsScene {

    /**
     * Six hex-neighbour directions. Their grid deltas are not fixed but depend on the parity of
     * the current column, as worked out in activateCellsInDirection and mirrored in the click
     * listener.
     */
    public enum MoveDirection {
        LEFT,
        RIGHT,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    /**
     * BLOCK comes only from fieldMask and is never changed afterwards. ACTIVE marks cells already
     * slid over, FOCUS marks the marker, and POSSIBLE marks a highlighted first step. Slides stop
     * before BLOCK or ACTIVE cells.
     */
    public enum CellMode {
        EMPTY,
        BLOCK,
        ACTIVE,
        FOCUS,
        POSSIBLE
    }

    /**
     * One tile of the field. index is its position in fieldMask, so everywhere in the class row =
     * index / 9 and column = index - row * 9.
     */
    public class Cell extends Group {
        /**
         * Each Cell takes its region from the atlas held by ResourcesManager, so that atlas must
         * be available when create() builds the cells.
         */
        private ExtendedImage cell = new ExtendedImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor024_.atlas")).findRegion("cell")
        );

        private CellMode mode;
        public int index;

        public Cell(CellMode mode, int index) {
            // The image ignores touches so that the hit lands on the Cell group itself, which the
            // click listener needs for its event.getTarget() instanceof Cell check.
            this.cell.setTouchable(Touchable.disabled);
            this.addActor(this.cell);
            // Scaling in the shrink and fade animations pivots on the image centre.
            this.setOrigin(this.cell.getWidth() / 2, this.cell.getHeight() / 2);
            this.setSize(this.cell.getWidth(), this.cell.getHeight());
            // Overrides the size just taken from the image, so hit-testing uses a fixed 54 by 64
            // box.
            this.setSize(54, 64);
            this.mode = mode;
            this.index = index;
            // POSSIBLE has no case here, so such a cell would keep the image's default tint;
            // create() never builds a cell in that mode.
            switch (this.mode) {
                case EMPTY:
                    this.cell.setColor(Color.WHITE);
                    break;
                case BLOCK:
                    this.cell.setColor(Color.RED);
                    break;
                case FOCUS:
                    this.cell.setColor(Color.BLUE);
                    break;
                case ACTIVE:
                    this.cell.setColor(Color.WHITE);
                    break;
            }

            // Every cell shares the one outer listener. That field is initialised when Door024 is
            // constructed, before create() builds any cell.
            this.addListener(cellClickListener);
        }

        public CellMode getMode() {
            return this.mode;
        }

        /**
         * Stores the mode at once and only recolours, except for ACTIVE, which also queues the
         * shrink-and-fade after delay. The mode is already ACTIVE, and so blocks slides, before
         * that animation starts. BLOCK has no case, so its colour stays. EMPTY does not undo scale
         * or alpha, which is why reset adds its own fade-in.
         */
        public void setMode(CellMode mode, float delay) {
            this.mode = mode;
            switch (this.mode) {
                case EMPTY:
                    this.cell.setColor(Color.WHITE);
                    break;
                case FOCUS:
                    this.cell.setColor(Color.BLUE);
                    break;
                case ACTIVE:
                    this.cell.setColor(Color.WHITE);
                    this.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.parallel(
                            Actions.scaleTo(0.5f, 0.5f, 0.5f),
                            Actions.fadeOut(0.5f)
                        )
                    ));
                    break;
                case POSSIBLE:
                    this.cell.setColor(Color.YELLOW);
                    break;
            }
        }
    }

    /**
     * Holds the puzzle and stays invisible and untouchable until the console is clicked.
     */
    private Group miniGame;
    private Group cells;
    /**
     * Start cell, taken from mask value 3; reset moves the marker back here.
     */
    private Cell defaultActiveCell;
    /**
     * Marker position: the cell a slide starts from and whose neighbours showTurns inspects.
     */
    private Cell currentActiveCell;

    private ExtendedImage console;
    private FloorSpace floor;

    @Override
    public IFloor getFloor() {
        return this.floor;
    }

    /**
     * Marks each EMPTY hex neighbour of the marker POSSIBLE and counts them. Even columns sit
     * lower than odd ones, so an even column's side neighbours are on rows y and y-1, and an odd
     * column's on y and y+1, plus the cells straight above and below. Example: the marker at index
     * 40 (x 4, y 4) checks (5,4), (3,4), (3,3), (5,3), (4,3) and (4,5), all empty in the start
     * mask, giving 6 turns.
     */
    private void showTurns() {
        int posY = this.currentActiveCell.index / 9;
        int posX = this.currentActiveCell.index - posY * 9;
        int turns = 0;

        // The range checks reject positions that would wrap into another row, because
        // findCellByPosition only computes y * 9 + x. For x 8, the cell at x 9 would be index 9y +
        // 9, which is the first cell of the next row.
        if (posX % 2 == 0) {
            if (this.findCellByPosition(posX + 1, posY) != null &&
                    this.findCellByPosition(posX + 1, posY).getMode().equals(CellMode.EMPTY) &&
                    posX + 1 < 9) {
                this.findCellByPosition(posX + 1, posY).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX - 1, posY) != null &&
                    this.findCellByPosition(posX - 1, posY).getMode().equals(CellMode.EMPTY) &&
                    posX - 1 >= 0) {
                this.findCellByPosition(posX - 1, posY).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX - 1, posY - 1) != null &&
                    this.findCellByPosition(posX - 1, posY - 1).getMode().equals(CellMode.EMPTY) &&
                    posX - 1 >= 0 && posY - 1 >= 0) {
                this.findCellByPosition(posX - 1, posY - 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX + 1, posY - 1) != null &&
                    this.findCellByPosition(posX + 1, posY - 1).getMode().equals(CellMode.EMPTY) &&
                    posX + 1 < 9 && posY - 1 >= 0) {
                this.findCellByPosition(posX + 1, posY - 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX, posY - 1) != null &&
                    this.findCellByPosition(posX, posY - 1).getMode().equals(CellMode.EMPTY) &&
                    posY - 1 >= 0) {
                this.findCellByPosition(posX, posY - 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX, posY + 1) != null &&
                    this.findCellByPosition(posX, posY + 1).getMode().equals(CellMode.EMPTY) &&
                    posY + 1 < 9) {
                this.findCellByPosition(posX, posY + 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
        } else {
            if (this.findCellByPosition(posX + 1, posY) != null &&
                    this.findCellByPosition(posX + 1, posY).getMode().equals(CellMode.EMPTY) &&
                    posX + 1 < 9) {
                this.findCellByPosition(posX + 1, posY).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX - 1, posY) != null &&
                    this.findCellByPosition(posX - 1, posY).getMode().equals(CellMode.EMPTY) &&
                    posX - 1 >= 0) {
                this.findCellByPosition(posX - 1, posY).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX - 1, posY + 1) != null &&
                    this.findCellByPosition(posX - 1, posY + 1).getMode().equals(CellMode.EMPTY) &&
                    posX - 1 >= 0 && posY + 1 >= 0) {
                this.findCellByPosition(posX - 1, posY + 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX + 1, posY + 1) != null &&
                    this.findCellByPosition(posX + 1, posY + 1).getMode().equals(CellMode.EMPTY) &&
                    posX + 1 < 9 && posY + 1 >= 0) {
                this.findCellByPosition(posX + 1, posY + 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX, posY - 1) != null &&
                    this.findCellByPosition(posX, posY - 1).getMode().equals(CellMode.EMPTY) &&
                    posY - 1 >= 0) {
                this.findCellByPosition(posX, posY - 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
            if (this.findCellByPosition(posX, posY + 1) != null &&
                    this.findCellByPosition(posX, posY + 1).getMode().equals(CellMode.EMPTY) &&
                    posY + 1 < 9) {
                this.findCellByPosition(posX, posY + 1).setMode(CellMode.POSSIBLE, 0);
                turns += 1;
            }
        }

        // A win needs every non-blocked cell visited, so any EMPTY cell left means the attempt
        // failed. No POSSIBLE cells exist here, and the marker is FOCUS, so neither is counted.
        if (turns == 0) {
            int emptyLeft = 0;
            for (Actor cell : this.cells.getChildren()) {
                if (((Cell) cell).getMode().equals(CellMode.EMPTY)) { emptyLeft += 1; }
            }

            if (emptyLeft > 0) {
                this.reset();
                AudioManager.getInstance().playSound("error");
            } else { this.openDoors(); }
        }
    }

    // 9x9 field: 0 - no cell, 1 - empty, 2 - blocked, 3 - starting cell
    private int[] fieldMask = new int[] {
        0, 0, 0, 1, 1, 2, 0, 0, 0,
        0, 1, 2, 1, 2, 1, 1, 1, 0,
        1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 2, 1,
        1, 1, 1, 1, 3, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 2, 2,
        0, 0, 1, 1, 2, 1, 2, 0, 0,
        0, 0, 0, 0, 1, 0, 0, 0, 0
    };

    /**
     * Slides the marker from activeCell in one direction until the next cell is missing, out of
     * range, BLOCK or ACTIVE. Each cell left behind becomes ACTIVE, and the cell where the slide
     * stops stays FOCUS as the new currentActiveCell. If the first neighbour is already a stop,
     * nothing changes except that the highlights are cleared.
     */
    private void activateCellsInDirection(MoveDirection direction, Cell activeCell) {
        // Clears the last round's highlights first, so showTurns afterwards sees those cells as
        // EMPTY again.
        for (Actor actor : this.cells.getChildren()) {
            if (actor instanceof Cell && ((Cell) actor).getMode().equals(CellMode.POSSIBLE)) {
                ((Cell) actor).setMode(CellMode.EMPTY, 0);
            }
        }

        Cell nextCell = activeCell;
        float delay = 0f;
        // Each pass first makes the reached cell the marker, then looks one step ahead. The loop
        // ends only through the two returns, and both leave the last reached cell as FOCUS.
        while (true) {
            this.currentActiveCell = nextCell;
            this.currentActiveCell.setMode(CellMode.FOCUS, 0);
            int posY = nextCell.index / 9;
            int posX = nextCell.index - posY * 9;
            int dX = 0;
            int dY = 0;
            // Sideways deltas depend on column parity, matching the layout used in showTurns. For
            // example, RIGHT from even column 4, row 4 goes to (5,3), and RIGHT from odd column 5,
            // row 3 goes to (6,3). LEFT_TOP and RIGHT_BOTTOM move straight along the column.
            switch (direction) {
                case LEFT:
                    dX = -1;
                    if (posX % 2 == 0) { dY = 0; } else { dY = 1; }
                    break;
                case RIGHT:
                    dX = 1;
                    if (posX % 2 == 0) { dY = -1; } else { dY = 0; }
                    break;
                case LEFT_TOP:
                    dY = 1;
                    break;
                case RIGHT_BOTTOM:
                    dY = -1;
                    break;
                case LEFT_BOTTOM:
                    dX = -1;
                    if (posX % 2 == 0) { dY = -1; } else { dY = 0; }
                    break;
                case RIGHT_TOP:
                    dX = 1;
                    if (posX % 2 == 0) { dY = 0; } else { dY = 1; }
                    break;
            }

            nextCell = this.findCellByPosition(posX + dX, posY + dY);
            // Without these checks, x 9 or -1 would map to a real cell: 9y + 9 is the first cell
            // of the next row and 9y - 1 is the last cell of the previous row.
            if (nextCell != null && posX + dX >= 0 && posX + dX != 9 && posY + dY >= 0 && posY + dY != 9) {
                if (nextCell.getMode().equals(CellMode.BLOCK) || nextCell.getMode().equals(CellMode.ACTIVE)) {
                    return;
                } else {
                    // Only cells the marker actually leaves turn ACTIVE. Each waits 0.05 s longer
                    // than the one before, so a three-step slide fades its cells at 0, 0.05 and
                    // 0.10 s, as a wave.
                    this.currentActiveCell.setMode(CellMode.ACTIVE, delay);
                    delay += 0.05f;
                }
            } else { return; }
        }
    }

    /**
     * Scans the children in order because holes in the mask mean the list is not indexed by
     * position. Returns null for a hole or for any index without a cell. x and y are not
     * range-checked here, so callers must check them to avoid wrapping into another row.
     */
    private Cell findCellByPosition(int x, int y) {
        int index = y * 9 + x;
        for (Actor actor : this.cells.getChildren()) {
            if (actor instanceof Cell && ((Cell) actor).index == index) {
                return (Cell) actor;
            }
        }

        return null;
    }

    /**
     * Shared by every Cell. A click on a hex neighbour of the marker picks the direction toward
     * it, starts a slide and then recomputes the moves.
     */
    private ClickListener cellClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (event.getTarget() instanceof Cell) {
                AudioManager.getInstance().playSound("energy");
                Cell cell = (Cell) event.getTarget();
                // Clicking the marker itself does nothing beyond playing the sound.
                if (!Door024.this.currentActiveCell.equals(cell)) {
                    int aPosY = Door024.this.currentActiveCell.index / 9;
                    int aPosX = Door024.this.currentActiveCell.index - aPosY * 9;
                    int tPosY = cell.index / 9;
                    int tPosX = cell.index - tPosY * 9;
                    // This box test also passes for the two corner cells that are not hex
                    // neighbours. They match no branch below and leave targetDirection null.
                    if (Math.abs(aPosY - tPosY) <= 1 && Math.abs(aPosX - tPosX) <= 1) {
                        // The twelve branches are the six directions for each column parity, using
                        // the same offsets as activateCellsInDirection. Example: with the marker
                        // at (4,4), a click on (5,3) gives aX - tX = -1 and aY - tY = 1 with even
                        // aX, so the direction is RIGHT. The clicked cell need not be EMPTY; a
                        // blocked or used target gives a slide that stops at once.
                        MoveDirection targetDirection = null;
                        if (aPosX % 2 == 0 && aPosX - tPosX == 1 && (aPosY - tPosY == 0)) { targetDirection = MoveDirection.LEFT; }
                        else if (aPosX % 2 == 0 && aPosX - tPosX == -1 && aPosY - tPosY == 1) { targetDirection = MoveDirection.RIGHT; }
                        else if (aPosX % 2 == 0 && (aPosX - tPosX == 1) && (aPosY - tPosY == 1)) { targetDirection = MoveDirection.LEFT_BOTTOM; }
                        else if (aPosX % 2 == 0 && (aPosX - tPosX == 0) && (aPosY - tPosY == -1)) { targetDirection = MoveDirection.LEFT_TOP; }
                        else if (aPosX % 2 == 0 && (aPosX - tPosX == 0) && (aPosY - tPosY == 1)) { targetDirection = MoveDirection.RIGHT_BOTTOM; }
                        else if (aPosX % 2 == 0 && (aPosX - tPosX == -1) && (aPosY - tPosY == 0)) { targetDirection = MoveDirection.RIGHT_TOP; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == 1) && (aPosY - tPosY == -1)) { targetDirection = MoveDirection.LEFT; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == -1) && (aPosY - tPosY == 0)) { targetDirection = MoveDirection.RIGHT; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == 1) && (aPosY - tPosY == 0)) { targetDirection = MoveDirection.LEFT_BOTTOM; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == 0) && (aPosY - tPosY == -1)) { targetDirection = MoveDirection.LEFT_TOP; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == 0) && (aPosY - tPosY == 1)) { targetDirection = MoveDirection.RIGHT_BOTTOM; }
                        else if (aPosX % 2 == 1 && (aPosX - tPosX == -1) && (aPosY - tPosY == -1)) { targetDirection = MoveDirection.RIGHT_TOP; }

                        // The slide updates currentActiveCell, so showTurns must run after it to
                        // highlight the new neighbours or detect the end of the round.
                        if (targetDirection != null) {
                            Door024.this.activateCellsInDirection(targetDirection, Door024.this.currentActiveCell);
                            Door024.this.showTurns();
                        }
                    }
                }
            }
        }
    };

    /**
     * Plays the win sequence. Cells stop taking clicks, reset restores every cell, and then all
     * cells fade away while the floor opens its doors.
     */
    private void openDoors() {
        this.cells.setTouchable(Touchable.disabled);
        // reset's fade-ins end within 0.70 s (up to 0.20 s delay plus 0.5 s). The fade-outs queued
        // below start no earlier than 1.05 s, so the two never overlap. reset's showTurns finds
        // moves from the start cell, so it does not re-enter openDoors.
        this.reset();
        for (Actor actor : this.cells.getChildren()) {
            if (actor instanceof Cell) {
                ((Cell) actor).addAction(Actions.sequence(
                    Actions.delay(1.00f),
                    Actions.delay(MathUtils.random(0.05f, 1.00f)),
                    Actions.parallel(
                        Actions.fadeOut(0.5f),
                        Actions.scaleTo(0.5f, 0.5f, 0.5f)
                    )
                ));
            }
        }

        // The sound is timed to the same 1 s delay that comes before the cells' fade-outs.
        this.addAction(Actions.sequence(
            Actions.delay(1.00f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.getInstance().playSound("power");
                }
            })
        ));

        // Runs at once, not after the queued animations.
        this.floor.openDoors();
    }

    /**
     * Returns every non-blocked cell to EMPTY at full size and opacity, puts the marker back on
     * the start cell and recomputes its moves. BLOCK cells are skipped so they keep their red tint
     * and stay walls.
     */
    private void reset() {
        for (Actor actor : this.cells.getChildren()) {
            if (actor instanceof Cell && !((Cell) actor).getMode().equals(CellMode.BLOCK)) {
                ((Cell) actor).setMode(CellMode.EMPTY, 0);
                // Drops fade-outs that a slide left pending, so they cannot end after the fade-in.
                ((Cell) actor).clearActions();
                ((Cell) actor).addAction(Actions.sequence(
                        Actions.delay(MathUtils.random(0.05f, 0.20f)),
                        Actions.parallel(
                                Actions.fadeIn(0.5f),
                                Actions.scaleTo(1f, 1f, 0.5f)
                        )
                ));
            }
        }
        // The loop above also set the start cell to EMPTY, so it must become FOCUS again before
        // showTurns. With this mask the start cell has six empty neighbours, so this showTurns
        // call never loops back into reset.
        this.defaultActiveCell.setMode(CellMode.FOCUS, 0);
        this.currentActiveCell = this.defaultActiveCell;
        this.showTurns();
    }

    /**
     * Builds the floor, the console, the hidden minigame and its cells, then highlights the first
     * moves.
     */
    @Override
    public void create() {
        getInventory().setLevelIndex(24);
        this.floor = new FloorSpace();
        this.floor.setNextLevel(Door025.class);
        this.addActor(this.floor);
        this.floor.setLevelIndex(24);

        this.console = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor024_.atlas")).findRegion("controller"));
        this.console.setOrigin(this.console.getWidth() / 2, 0);
        this.console.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("power");
                // The console takes only one click. It disables itself, and the minigame group
                // becomes touchable and opaque, while each cell still waits for its own fade-in.
                Door024.this.console.setTouchable(Touchable.disabled);
                Door024.this.console.addAction(Actions.parallel(
                    Actions.scaleTo(1.5f, 1.5f, 1f),
                    Actions.fadeOut(1.0f),
                    Actions.moveBy(0, -100f, 1f)
                ));
                Door024.this.miniGame.setTouchable(Touchable.enabled);
                Door024.this.miniGame.setColor(Color.WHITE);
                // Cells start at alpha 0 and half scale, so each grows in after its own random
                // delay of 0.05 to 1.00 s.
                for (Actor actor : Door024.this.cells.getChildren()) {
                    if (actor instanceof Cell) {
                        ((Cell) actor).addAction(Actions.sequence(
                            Actions.delay(MathUtils.random(0.05f, 1.00f)),
                            Actions.parallel(
                                Actions.fadeIn(0.5f),
                                Actions.scaleTo(1f, 1f, 0.5f)
                        )));
                    }
                }
            }
        });
        this.floor.addActor(this.console);

        // Until the console click, the group is transparent and ignores touches, so hidden cells
        // cannot be clicked.
        this.miniGame = new Group();
        this.miniGame.setTouchable(Touchable.disabled);
        this.miniGame.setColor(1f, 1f, 1f, 0f);
        this.miniGame.setPosition(0, 100f);
        this.floor.addActor(this.miniGame);

        this.cells = new Group();
        this.cells.setPosition(24f, -27f);
        this.cells.setOrigin(202.5f, 243f);
        // Cells are placed on an axis-aligned grid and the whole group is rotated 30 degrees about
        // its origin. The move logic works only on cell indices, so the rotation does not affect
        // it.
        this.cells.setRotation(30f);
        this.miniGame.addActor(this.cells);
        // Mask value 1 gives EMPTY, 2 gives BLOCK and 3 gives FOCUS. A 0 leaves a hole with no
        // actor, which findCellByPosition then reports as null.
        for (int i = 0; i < this.fieldMask.length; i++) {
            if (this.fieldMask[i] != 0) {
                CellMode mode = CellMode.EMPTY;
                if (this.fieldMask[i] == 2) {
                    mode = CellMode.BLOCK;
                } else if (this.fieldMask[i] == 3) {
                    mode = CellMode.FOCUS;
                }
                Cell cell = new Cell(mode, i);
                float dy = 0;
                // i - i / 9 has the same parity as the column, because i = 9 * row + column and 8
                // * row is even. So odd columns are raised 27 px. Example: i 14 is row 1, column
                // 5, placed at (230, 80); i 13 is row 1, column 4, placed at (184, 53).
                if ((i - (i / 9)) % 2 != 0) { dy = 27; }
                cell.setPosition((i - (i / 9) * 9) * 46, (i/9) * 53 + dy);
                this.cells.addActor(cell);
                // fieldMask holds exactly one 3, so this sets defaultActiveCell once.
                if (mode == CellMode.FOCUS) { this.defaultActiveCell = cell; }
                cell.setColor(1f, 1f, 1f, 0f);
                cell.setScale(0.5f);
            }
        }
        // Highlights the starting moves while the cells are still invisible, so they are already
        // in place when the console click reveals the field.
        this.currentActiveCell = this.defaultActiveCell;
        this.showTurns();

        this.getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor024_.atlas")).findRegion("help/help00"));
        this.getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor024.help00"));
    }
}
