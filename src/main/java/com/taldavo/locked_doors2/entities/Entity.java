/*
 * A scene item the player can pick up into the inventory, optionally combining with a part entity
 * into a result entity. Clicking an entity not yet in inventory calls pushToInventory, unless the
 * constructor was given its own listener. That method picks a target cell, locks it, moves the
 * actor next to the inventory and animates it there. At the end it either puts the actor in the
 * cell or, for an auto-combination, clears both parts and calls pushCombinedEntityToInventory on
 * the result, which places it without animation. pushToCell flies to a cell the caller chooses and
 * ends by running a callback.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.SceneManager;

public class Entity extends ExtendedImage {
    /**
     * partEntity is the other piece needed for a combination; resultEntity is what goes into the
     * inventory in place of both.
     */
    private Entity partEntity, resultEntity;
    private boolean isInInventory = false, isCombination = false, isAutoCombined = false;
    /**
     * targetCell is chosen when a flight starts; currentCell is only set once that flight's
     * animation ends.
     */
    private Inventory.Cell currentCell, targetCell;
    /**
     * Scale that fits the longer side into 72 units; only pushCombinedEntityToInventory uses it,
     * to centre the image in its cell.
     */
    private float inventoryScale;
    private TextureRegion regionOnPick;

    public Entity(Texture texture, ClickListener listener, Entity partEntity, Entity resultEntity){
        super(texture);
        initialize(listener, partEntity, resultEntity);
    }

    public Entity(TextureRegion textureRegion, ClickListener listener, Entity partEntity, Entity resultEntity){
        super(textureRegion);
        initialize(listener, partEntity, resultEntity);
    }

    public Entity(TextureRegion textureRegion) {
        this(textureRegion, null, null, null);
    }

    public Entity(TextureRegion textureRegion, ClickListener listener){
        this(textureRegion, listener, null, null);
    }

    public Entity(TextureRegion textureRegion, Entity partEntity, Entity resultEntity){
        this(textureRegion, null, partEntity, resultEntity);
    }

    public Entity(Texture texture, Entity partEntity, Entity resultEntity){
        this(texture, null, partEntity, resultEntity);
    }

    public Entity(Texture texture) {
        this(texture, null, null, null);
    }

    public Entity(Texture texture, ClickListener listener) {
        this(texture, listener, null, null);
    }

    private void initialize(ClickListener listener,Entity partEntity, Entity resultEntity){
        this.partEntity = partEntity;
        this.resultEntity = resultEntity;
        this.inventoryScale = 1f;
        this.currentCell = null;
        // Example: a 144x96 image is wider than tall, so inventoryScale = 72/144 = 0.5; a 60x60
        // image keeps 1.
        if(this.getWidth() > 72f || this.getHeight() > 72f){
            if(this.getWidth() > this.getHeight()){
                inventoryScale = 72f / this.getWidth();
            }else{
                inventoryScale = 72f / this.getHeight();
            }
        }

        // A supplied listener replaces the default pick-up entirely; the default ignores clicks
        // once the entity is in the inventory.
        if(listener == null) {
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!isInInventory) {
                        pushToInventory();
                    }
                }
            });
        }else{
            this.addListener(listener);
        }

        // The centre origin makes scaling and rotation act about the middle, and pushToCell and
        // pushToInventory use getOriginX/Y as half the size when centring.
        this.setOrigin(this.getWidth() / 2f, this.getHeight() / 2f);
    }

    public void setRegionOnPick(TextureRegion textureRegion){
        regionOnPick = textureRegion;
    }

    public void setAutoCombined(boolean autoCombined){
        isAutoCombined = autoCombined;
    }

    public void setPartEntity(Entity entity){
        partEntity = entity;
    }

    public void setResultEntity(Entity entity){
        resultEntity = entity;
    }

    public Entity getPartEntity() {
        return partEntity;
    }

    public Entity getResultEntity() {
        return resultEntity;
    }

    public boolean isInInventory(){
        return isInInventory;
    }

    /**
     * Acts only once a cell has been recorded; an entity with no currentCell keeps its
     * isInInventory flag unchanged.
     */
    public void removeFromInventory(){
        if(currentCell != null) {
            currentCell.reset();
            isInInventory = false;
        }
    }

    public Inventory.Cell getCurrentCell(){
        return currentCell;
    }

    public void pushCombinedEntityToInventory(){
        // findFreeCell can return null; the entity is then made visible and unrotated, currentCell
        // becomes null, and nothing else changes.
        final Inventory.Cell freeCell = ((Screen)Game.getInstance().getScreen()).getInventory().findFreeCell();

        this.setRotation(0);
        this.setVisible(true);

        this.currentCell = freeCell;
        if(freeCell != null) {
            this.setTouchable(Touchable.disabled);
            isInInventory = true;
            freeCell.lock();

            ((Screen)Game.getInstance().getScreen()).getInventory().getParent().addActor(this);
            // Example: a cell at x 10 and 80 wide holding a 144-wide entity scaled by 0.5 gives 10
            // + 40 - 36 = 14, plus the inventory's x.
            Vector2 target = new Vector2(freeCell.getX() + freeCell.getWidth() / 2f - (this.getWidth() * inventoryScale / 2f) + ((Screen)Game.getInstance().getScreen()).getInventory().getX(),
                    freeCell.getY() + freeCell.getHeight() / 2f - (this.getHeight() * inventoryScale / 2f) + ((Screen)Game.getInstance().getScreen()).getInventory().getY());
            this.setPosition(target.x, target.y);
            this.remove();
            freeCell.unlock();
            freeCell.putEntity(this);
            // The display scale caps the longer side at 100: a 200x50 image gets 0.5, and an
            // 80x120 image gets 100/120, about 0.83.
            float scale = 1f;
            if(this.getWidth() > this.getHeight()){
                if(this.getWidth() > 100){
                    scale = 100f / this.getWidth();
                }
            }else{
                if(this.getHeight() > 100){
                    scale = 100f / this.getHeight();
                }
            }
            this.setScale(scale);
        }
    }

    public void pushToCell(final Inventory.Cell cell, final Runnable runnable){
        // The picked-up image is swapped in first, so the size, origin and scale worked out below
        // follow the new region's preferred size.
        if(regionOnPick != null) {
            this.setDrawable(new TextureRegionDrawable(regionOnPick));
            this.setSize(this.getPrefWidth(), this.getPrefHeight());
            this.setOrigin(this.getWidth() / 2f, this.getHeight() / 2f);
        }
        AudioManager.getInstance().playSound("pickItem");
        targetCell = cell;
        isCombination = false;
        // With a null cell nothing moves and the runnable never runs.
        if(targetCell != null) {
            this.setTouchable(Touchable.disabled);
            isInInventory = true;
            targetCell.lock();
            this.setRotation(0);

            float scale = 1f;
            if(this.getWidth() > this.getHeight()){
                if(this.getWidth() > 100){
                    scale = 100f / this.getWidth();
                }
            }else{
                if(this.getHeight() > 100){
                    scale = 100f / this.getHeight();
                }
            }

            // Before reparenting, the parent's offset is added to the local position and 200 to y;
            // this is where the flight starts.
            this.setPosition(this.getX() + this.getParent().getX(), this.getY() + 200 + this.getParent().getY());
            ((Screen)Game.getInstance().getScreen()).getInventory().getParent().addActor(this);
            // The target is the cell centre minus the origin, which is half the unscaled size;
            // because scaling is about the origin, the scaled image ends up centred.
            Vector2 target = new Vector2(targetCell.getX() + targetCell.getWidth() / 2f - this.getOriginX() + ((Screen)Game.getInstance().getScreen()).getInventory().getX(),
                    targetCell.getY() + targetCell.getHeight() / 2f - this.getOriginY() + ((Screen)Game.getInstance().getScreen()).getInventory().getY());

            // Move and scale run together for 0.4 s, then a 0.1 s fade. currentCell is set before
            // the callback so the callback can read it, and the actor is then removed instead of
            // being put into the cell.
            this.addAction(Actions.sequence(
                    Actions.parallel(Actions.moveTo(target.x, target.y, 0.4f, Interpolation.pow2), Actions.scaleTo(scale, scale, 0.4f, Interpolation.pow2)),
                    Actions.fadeOut(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            currentCell = targetCell;
                            runnable.run();
                            remove();
                        }
                    })));
        }
    }

    public void pushToInventory(){
        // The whole scene stops taking touches during the flight; each branch turns them back on,
        // either at once when no cell is found or when the animation ends.
        SceneManager.getInstance().getActiveScene().setTouchable(Touchable.disabled);
        AudioManager.getInstance().playSound("pickItem");

        if(regionOnPick != null) {
            this.setDrawable(new TextureRegionDrawable(regionOnPick));
            this.setSize(this.getPrefWidth(), this.getPrefHeight());
            this.setOrigin(this.getWidth() / 2f, this.getHeight() / 2f);
        }


        // An auto-combination happens only if isAutoCombined is set and the part entity sits in a
        // cell; the target is then the part's own cell.
        if(getPartEntity() != null && ((Screen)Game.getInstance().getScreen()).getInventory().seachEntityInCells(getPartEntity()) != null && isAutoCombined) {
            targetCell = ((Screen)Game.getInstance().getScreen()).getInventory().seachEntityInCells(getPartEntity());
            isCombination = true;
        }else {
            targetCell = ((Screen)Game.getInstance().getScreen()).getInventory().findFreeCell();
            isCombination = false;
        }

        if(targetCell == null){
            SceneManager.getInstance().getActiveScene().setTouchable(Touchable.enabled);
        } else {
            this.setTouchable(Touchable.disabled);
            isInInventory = true;
            targetCell.lock();
            this.setRotation(0);

            float scale = 1f;
            if(this.getWidth() > this.getHeight()){
                if(this.getWidth() > 100){
                    scale = 100f / this.getWidth();
                }
            }else{
                if(this.getHeight() > 100){
                    scale = 100f / this.getHeight();
                }
            }
            final Entity entity = this;


            this.setPosition(this.getX() + this.getParent().getX(), this.getY() + 200 + this.getParent().getY());
            ((Screen)Game.getInstance().getScreen()).getInventory().getParent().addActor(this);
            Vector2 target = new Vector2(targetCell.getX() + targetCell.getWidth() / 2f - this.getOriginX() + ((Screen)Game.getInstance().getScreen()).getInventory().getX(),
                    targetCell.getY() + targetCell.getHeight() / 2f - this.getOriginY() + ((Screen)Game.getInstance().getScreen()).getInventory().getY());

            this.addAction(Actions.sequence(
                    Actions.parallel(Actions.moveTo(target.x, target.y, 0.4f, Interpolation.pow2), Actions.scaleTo(scale, scale, 0.4f, Interpolation.pow2)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            currentCell = targetCell;
                            remove();
                            // Here currentCell was just set to the part's cell, so both
                            // removeFromInventory calls reset that same cell and clear both flags
                            // before the result is placed.
                            if(isCombination){
                                getPartEntity().removeFromInventory();
                                entity.removeFromInventory();
                                getResultEntity().pushCombinedEntityToInventory();
                            }else {
                                targetCell.unlock();
                                targetCell.putEntity(entity);
                            }

                            SceneManager.getInstance().getActiveScene().setTouchable(Touchable.enabled);
                        }
                    })));
        }
    }

    /**
     * Fades alpha to 0 over 0.3 s, then hides the actor and runs the callback; a null callback is
     * allowed.
     */
    public void hide(final Runnable runnable){
        AlphaAction alphaAction = new AlphaAction();
        alphaAction.setAlpha(0);
        alphaAction.setDuration(0.3f);
        RunnableAction runnableAction = new RunnableAction();
        runnableAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                if(runnable != null){
                    runnable.run();
                }
            }
        });
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(alphaAction);
        sequenceAction.addAction(runnableAction);
        addAction(sequenceAction);
    }

    public void show(){
        // Colour is reset to white with alpha 0 first, so the 0.1 s fade always starts from
        // invisible, even after hide left the actor transparent.
        this.setColor(1, 1, 1, 0);
        this.setVisible(true);
        AlphaAction alphaAction = new AlphaAction();
        alphaAction.setAlpha(1);
        alphaAction.setDuration(0.1f);
        addAction(alphaAction);
    }
}
