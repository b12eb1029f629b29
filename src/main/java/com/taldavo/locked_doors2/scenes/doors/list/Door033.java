/*
 * Builds a one-room puzzle on a laboratory floor. The player drags a board aside to reach a scrap
 * and takes it. The scrap is then used from the inventory on a grill three times until the grill
 * opens, and once more on the ladder behind it to lower the ladder and open the doors. Progress
 * moves through skeleton animation events rather than direct calls: the scrap's "hit" event counts
 * blows, "grillOpened" frees the ladder, and "ladderMoveDownDone" sets isDoorOpened so that a
 * later ladder click loads the next level.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorNoLiftLaboratory;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door033 extends GameScene implements IGameScene {
    private FloorNoLiftLaboratory floor;
    private ExtendedImage grill;
    private ExtendedImage shadow;
    private ExtendedImage board;
    private ExtendedImage hole;
    private ExtendedImage ladder;
    private ExtendedImage holeHover;
    /**
     * Inventory item the player picks up; listeners compare the active inventory cell's entity to
     * it to decide whether the scrap is being used.
     */
    private Entity scrap;
    /**
     * Animated copy of the scrap shown when it is used on the grill or ladder; its animation
     * events drive the hit count and re-enable input.
     */
    private ExtendedImage scrapView;

    @Override
    public void create() {
        getInventory().setLevelIndex(33);

        // Reset on each build so a ladder click only changes scene after the ladder animation
        // reaches its done event.
        isDoorOpened = false;
        floor = new FloorNoLiftLaboratory();
        floor.setNextLevel(Door034.class);
        addActor(floor);

        floor.setLevelIndex(33);

        // Picking up the scrap also slides the board back to its right limit of 300 over one
        // second and locks it against further dragging.
        scrap = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("scrap"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                scrap.pushToInventory();

                board.addAction(Actions.sequence(Actions.moveTo(300, 0, 1, Interpolation.pow2)));
                board.setTouchable(Touchable.disabled);
            }
        });
        scrap.setPosition(380, 70);
        // Added before the board, so the board is drawn over the scrap and receives touches first
        // wherever they overlap; dragging the board toward its minimum of 90 uncovers that area.
        floor.addActor(scrap);

        shadow = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("shadow"));
        // Starts fully transparent and is faded in only after the ladder is lowered.
        shadow.setColor(1, 1, 1, 0);
        shadow.setPosition(129, 27);
        shadow.setTouchable(Touchable.disabled);
        floor.addActor(shadow);

        board = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("board"));
        // The listener is an instance field initializer, so it already exists when create() runs.
        board.addListener(horisontalDragListener);
        board.setPosition(300, 0);
        // horizontal drag limits: x = min, y = max
        board.setUserObject(new Vector2(90, 300));
        floor.addActor(board);

        hole = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("hole"));
        hole.setPosition(60, 537);
        floor.addActor(hole);

        ladder = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("ladder"));
        ladder.setPosition(41, 513);
        ladder.loadSkeleton("animations/floor033.skel", ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")), "ladder");
        ladder.setOrigin(5, 5);
        ladder.setTouchable(Touchable.disabled);
        ladder.addEventListener("ladderMoveDownDone", new Runnable() {
            @Override
            public void run() {
                isDoorOpened = true;
            }
        });
        // The first click with the scrap active lowers the ladder and opens the doors; a later
        // click without the scrap, once the animation event has set isDoorOpened, moves to the
        // next level. Clicks in between do nothing.
        ladder.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null
                        && getInventory().getActiveCell().getEntity().equals(scrap)) {
                    // Clears the active cell so the scrap is spent on the ladder.
                    getInventory().getActiveCell().reset();

                    ladder.play("ladderMoveDown", false);
                    scrapView.play("ladderMoveDown", false);
                    AudioManager.getInstance().playSound("windInventory");
                    // The shadow stays hidden for 1.5 s, then the metal door sound plays and the
                    // shadow fades in over 0.6 s.
                    shadow.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                        public void run() {
                            AudioManager.getInstance().playSound("metalDoor");
                        };
                    }), Actions.fadeIn(0.6f)));
                    // The doors open at once, while isDoorOpened waits for the ladderMoveDownDone
                    // event.
                    floor.openDoors();
                } else if (isDoorOpened) {
                    AudioManager.getInstance().playSound("wind");
                    SceneManager.getInstance().changeScene(floor.getNextLevel());
                }
            }
        });
        floor.addActor(ladder);

        holeHover = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("holeHover"));
        holeHover.setPosition(0, 575);
        floor.addActor(holeHover);

        grill = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("grill"));
        grill.setPosition(41, 513);
        grill.loadSkeleton("animations/floor033.skel", ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")), "grill");
        grill.setOrigin(25, 32);
        // Fires when the open animation ends: the grill switches to a looping idle, the ladder
        // plays a short move, and only now does the ladder accept clicks, since it was created
        // untouchable.
        grill.addEventListener("grillOpened", new Runnable() {
            @Override
            public void run() {
                grill.play("grillIdle", true);
                ladder.play("ladderShortMove", false);
                ladder.setTouchable(Touchable.enabled);
            }
        });
        grill.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null
                        && getInventory().getActiveCell().getEntity().equals(scrap)) {
                    // Disables input on this scene during the swing so repeated clicks cannot
                    // stack hits; the hitDone event re-enables it.
                    setTouchable(Touchable.disabled);

                    AudioManager.getInstance().playSound("windInventory");
                    scrapView.play("hit", false);
                }
            }
        });
        floor.addActor(grill);

        // Created after the grill and ladder listeners that use it; they only read it when
        // clicked, after create() has finished.
        scrapView = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("scrap"));
        scrapView.loadSkeleton("animations/floor033.skel", ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")), "scrap");
        // Pivot placed 16 units left of the right edge and 44 below the top.
        scrapView.setOrigin(scrapView.getWidth() - 16, scrapView.getHeight() - 44);
        scrapView.addEventListener("hit", new Runnable() {
            @Override
            public void run() {
                // hits starts at zero and is never reset here. Trace: hits 1 and 2 play hitGrill,
                // and hit 3 reaches the threshold and opens the grill.
                hits++;

                if (hits >= 3) {
                    // Locking the grill stops any hits past the third.
                    grill.setTouchable(Touchable.disabled);
                    grill.play("grillOpen", false);
                    AudioManager.getInstance().playSound("hammerLock");
                    // The sequence runs on the scene so the metal sound follows the lock sound by
                    // 0.2 s.
                    addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("metalDoor");
                        };
                    })));
                } else {
                    grill.play("hitGrill", false);
                    AudioManager.getInstance().playSound("hammerLock");
                }
            }
        });
        scrapView.addEventListener("hitDone", new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.enabled);
            }
        });
        floor.addActor(scrapView);

        // Two help pages, each an image followed by its translated text, in display order.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor033.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor033_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor033.help01"));
    }

    @Override
    public IFloor getFloor() {
        // Null until create() has run.
        return floor;
    }

    private boolean isDoorOpened;

    /**
     * Moves an actor horizontally with the pointer and keeps it inside limits read from a Vector2
     * user object, so any actor given this listener must carry such an object.
     */
    private DragListener horisontalDragListener = new DragListener() {
        // Local x of the grab point, recorded at drag start.
        private Vector2 touchPosition = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            touchPosition.set(x, y);
            super.dragStart(event, x, y, pointer);
            AudioManager.getInstance().playSound("dragTable");
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // x is in the target's local frame, which moves with the target, so x minus the grab
            // point is the pointer's shift since the last event. Example: grabbed at 40 with the
            // pointer now at local 55, the board moves right by 15.
            event.getTarget().setX(event.getTarget().getX() + x - touchPosition.x);

            // Clamp to the limits; for the board, a result of 80 becomes 90 and 320 becomes 300.
            if (event.getTarget().getX() < ((Vector2) event.getTarget().getUserObject()).x) {
                event.getTarget().setX(((Vector2) event.getTarget().getUserObject()).x);
            } else if (event.getTarget().getX() > ((Vector2) event.getTarget().getUserObject()).y) {
                event.getTarget().setX(((Vector2) event.getTarget().getUserObject()).y);
            }

            super.drag(event, x, y, pointer);
        }

    };

    /**
     * Scrap blows landed on the grill; three open it.
     */
    private int hits;
}
