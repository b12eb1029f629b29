/*
 * Bottom inventory bar with three item cells, a help button with a pulsing highlight and particle,
 * a pause-menu button and a floor label. Items go into the first empty cell from left to right.
 * Tapping a cell selects it and tapping it again deselects it. Selecting an item whose part
 * matches the item in the previously selected cell merges the two into their result. Cells call
 * back into the enclosing Inventory to find the active cell and to clear selection, so at most one
 * cell is active at a time.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;

public class Inventory extends Group {
    /**
     * One 100 by 100 slot; it counts as occupied if it holds an entity or has been locked, which
     * lets a cell be reserved before its entity arrives.
     */
    public class Cell extends Actor {
        private boolean isActive = false;
        private boolean isLocked = false;
        private Entity entity = null;

        private TextureRegion[][] textures;

        public Cell(){
            // Splitting the cell region into 100 by 100 tiles indexes rows first: [0][0] is the
            // idle frame and [1][0] the frame below it, which is drawn when the cell is active.
            textures = new TextureRegion(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("cell")).split(100, 100);

            setSize(100, 100);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    select();
                }
            });
        }

        public void lock(){
            isLocked = true;
        }

        public void unlock(){
            isLocked = false;
        }

        /**
         * Order matters here: the previously selected entity is read and this cell's active flag
         * saved before deselectAll clears every flag, this cell's included.
         */
        public void select(){
            Entity currentSelectedEntity = null;
            if(Inventory.this.getActiveCell() != null){
                currentSelectedEntity = Inventory.this.getActiveCell().getEntity();
            }

            boolean isCurrentlyActive = isActive;

            Inventory.this.deselectAll();

            // Tapping an already active cell only deselects it; tapping an empty cell just clears
            // any selection.
            if(isEmpty() || isCurrentlyActive){
                return;
            }

            isActive = true;
            // Combining needs the previous selection to be this entity's part: with entity A
            // selected, tapping entity B whose part entity is A removes both and pushes B's result
            // entity.
            if(entity.getPartEntity() != null && entity.getPartEntity().equals(currentSelectedEntity)){
                Entity combinedEntity = entity.getResultEntity();
                entity.removeFromInventory();
                currentSelectedEntity.removeFromInventory();

                combinedEntity.pushCombinedEntityToInventory();
            }
        }

        public void act(float delta) {
            if(entity != null)
                entity.act(delta);
        }

        /**
         * Also releases a lock, so deselectAll frees any reserved cells.
         */
        public void deselect(){
            isActive = false;
            isLocked = false;
        }

        public boolean isEmpty(){
            // A locked cell without an entity is not empty, so findFreeCell skips it.
            return entity == null && !isLocked;
        }

        public void reset(){
            deselect();

            entity = null;
        }

        public void putEntity(Entity entity){
            // A filled or locked cell refuses the entity and only logs, so a lock must be released
            // before the cell can be filled.
            if(isEmpty()){
                this.entity = entity;
                isLocked = false;
            } else {
                Gdx.app.log("Inventory", "Trying to use already used cell");
            }
        }

        public Entity getEntity(){
            return entity;
        }

        public void draw(Batch batch, float parentAlpha) {
            if(isActive){
                // The frame is drawn at the cell's own position inside the inventory group, while
                // the entity draws itself wherever it is placed.
                batch.draw(textures[1][0], getX(), getY());
            } else {
                batch.draw(textures[0][0], getX(), getY());
            }

            if(entity != null)
                entity.draw(batch, parentAlpha);
        }

        public boolean isActive() {
            return isActive;
        }
    }


    private Cell cellLeft;
    private Cell cellMiddle;
    private Cell cellRight;

    private Label levelIndexLabel;

    public Inventory(){
        Image background = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("inventory"));
        setSize(background.getWidth(), background.getHeight());
        addActor(background);

        cellLeft = new Cell();
        cellLeft.setPosition(85, 92);
        addActor(cellLeft);

        cellMiddle = new Cell();
        cellMiddle.setPosition(190, 92);
        addActor(cellMiddle);

        cellRight = new Cell();
        cellRight.setPosition(295, 92);
        addActor(cellRight);

        // Invisible tap area over the help bottle that plays the tap sound and opens the tutorial
        // menu.
        Region helpRegion = new Region(422, 91, 73, 116);
        helpRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                ((Screen) Game.getInstance().getScreen()).showTutorialMenu();
            }
        });
        addActor (helpRegion);

        Image helpBottleHighlight = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("helpBottleHighlight"));
        // Disabled so taps pass through to the help region beneath it.
        helpBottleHighlight.setTouchable(Touchable.disabled);
        helpBottleHighlight.setPosition(409, 80);
        helpBottleHighlight.addAction(Actions.repeat(RepeatAction.FOREVER,
            Actions.sequence(
                    Actions.fadeOut(1),
                    Actions.fadeIn(1)
            )
        ));
        addActor(helpBottleHighlight);

        Particle particle = new Particle("particles/helpButton.p", "gfx", 1, 1);
        particle.setPosition(424, 115);
        addActor(particle);

        // Hover image kept fully transparent until pressed, so it serves as the button's visible
        // pressed state.
        final Image menuButton = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("menuButtonHover"));
        menuButton.setPosition(0, 82);
        menuButton.setColor(1, 1, 1, 0);
        menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                menuButton.clearActions();
                menuButton.addAction(Actions.fadeIn(0.01f));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                menuButton.clearActions();
                menuButton.addAction(Actions.fadeOut(0.2f, Interpolation.pow2));
                ((Screen)Game.getInstance().getScreen()).showPauseMenu();
                AudioManager.getInstance().playSound("tap");
                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(menuButton);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = new BitmapFont(Gdx.files.internal("font/default.fnt"), new TextureRegion((Texture) ResourcesManager.getInstance().get("font/default.png")), false);
        style.fontColor = Color.valueOf("2e321b");
        levelIndexLabel = new Label("FLOOR 000", style);
        levelIndexLabel.setFontScale(0.45f);
        // Right after construction the label width is still unscaled, so multiplying by the font
        // scale centres the text on x = 240.
        levelIndexLabel.setPosition(240 - levelIndexLabel.getWidth()*levelIndexLabel.getFontScaleX()/2, 177);
        addActor(levelIndexLabel);
    }

    public void setLevelIndex(int levelIndex) {
        // Pads to three digits, so level 7 shows "FLOOR 007"; larger numbers simply get longer.
        levelIndexLabel.setText(String.format("FLOOR %03d" , levelIndex));
    }

    public void show(){
        setVisible(true);
    }

    public void hide(){
        setVisible(false);
    }

    public void act(float delta) {
        // Group.act acts each cell, and each cell acts its entity.
        super.act(delta);
    }

    /**
     * Scans left to right and returns null when all three cells are filled or locked.
     */
    public Cell findFreeCell(){
        Cell freeCell = null;
        if(cellLeft.isEmpty()){
            freeCell = cellLeft;
        } else if(cellMiddle.isEmpty()){
            freeCell = cellMiddle;
        } else if(cellRight.isEmpty()){
            freeCell = cellRight;
        }

        return freeCell;
    }

    /**
     * Matches by entity name and returns the leftmost match, or null.
     */
    public Entity findEntity(String name){
        if(cellLeft.getEntity() != null && cellLeft.getEntity().getName().equals(name)){
            return cellLeft.getEntity();
        } else if(cellMiddle.getEntity() != null && cellMiddle.getEntity().getName().equals(name)){
            return cellMiddle.getEntity();
        } else if(cellRight.getEntity() != null && cellRight.getEntity().getName().equals(name)){
            return cellRight.getEntity();
        }

        return null;
    }

    /**
     * When every cell is taken, the entity is dropped with only a log message.
     */
    public void putEntity(Entity entity){
        Cell freeCell = findFreeCell();
        if(freeCell == null){
            Gdx.app.log("Inventory", "There is no free cell");
            return;
        }

        freeCell.putEntity(entity);
    }

    public void reset(){
        cellLeft.reset();
        cellMiddle.reset();
        cellRight.reset();
    }

    public void deselectAll(){
        cellLeft.deselect();
        cellMiddle.deselect();
        cellRight.deselect();
    }

    /**
     * Returns the leftmost active cell, or null when nothing is selected.
     */
    public Cell getActiveCell(){
        return (cellLeft.isActive)? cellLeft :
                (cellMiddle.isActive)? cellMiddle :
                        (cellRight.isActive)? cellRight :
                                null;
    }

    /**
     * Compares with equals and returns the leftmost match; it returns null both when nothing
     * matches and when a comparison throws.
     */
    public Cell seachEntityInCells(Entity targetEntity){
        Cell cell = null;
        try {
            if (cellLeft.getEntity() != null && cellLeft.getEntity().equals(targetEntity)) {
                cell = cellLeft;
            } else if (cellMiddle.getEntity() != null && cellMiddle.getEntity().equals(targetEntity)) {
                cell = cellMiddle;
            } else if (cellRight.getEntity() != null && cellRight.getEntity().equals(targetEntity)) {
                cell = cellRight;
            }
        } catch (Exception e){ }
        return cell;
    }
}
