/*
 * Draws one 77x77 door slot of the level grid. It picks a sprite from the shared button sheet by
 * its status and by whether it is being held down. Opened and complete doors also show a
 * three-digit number label. A click on an opened or complete door logs an event, plays the tap
 * sound and switches to that door's scene. The status comes from the constructor and is refreshed
 * from stored progress only when update is called, so callers must call update after progress
 * changes.
 */
package com.taldavo.locked_doors2.entities.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.DoorsList;

import java.util.HashMap;

public class LevelButton extends Group{
    /**
     * Chooses the sprite and whether clicks do anything; set by the constructor and overwritten by
     * update.
     */
    private LevelButton.Status status;
    /**
     * Zero-based door index; the visible number and the stored preference keys both use index + 1.
     */
    private int index;
    private Label label;
    /**
     * True between touchDown and touchUp, so draw shows the pressed sprite while a finger or
     * button is held.
     */
    private boolean isPressed;
    private String indexText;

    public LevelButton(LevelButton.Status defaultStatus, int defaultIndex) {
        super();

        // Without transform the group pushes no matrix, and its label is drawn offset by the
        // group's position instead.
        setTransform(false);
        // Matches the 77x77 cells that getLevelButtonTextures cuts from the sheet.
        setSize(77, 77);
        setColor(1, 1, 1, 1);

        status = defaultStatus;
        index = defaultIndex;

        // Zero-padded to three digits: index 4 shows "005" and index 99 shows "100". The label
        // starts hidden, and update shows it for opened and complete doors.
        label = new Label(String.format("%03d", index + 1), ResourcesManager.getInstance().getLevelButtonLabelStyle());
        label.setVisible(false);
        label.setFontScale(0.7f);
        // Centred horizontally from the label's preferred width, 15 pixels above the bottom edge.
        label.setPosition(getWidth() / 2 - label.getPrefWidth() / 2, 15);
        addActor(label);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning the parent's result keeps ClickListener tracking the press, so clicked
                // still fires.
                isPressed = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = false;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closed and missing doors ignore clicks, with no sound, event or scene change;
                // the logged value is the zero-based index.
                if(getStatus() == Status.OPENED || getStatus() == Status.COMPLETE){
                    Game.getInstance().getActivity().logEvent("onDoorButtonClick", new HashMap<String, String>(){{
                        put("door", "" + index);
                    }});
                    AudioManager.getInstance().playSound("tap");
                    SceneManager.getInstance().changeScene(DoorsList.getDoorClassById(index));
                }
            }
        });

        isPressed = false;

        // Two digits for numbers 1 to 9: index 4 gives "05", and index 9 gives "10" with no
        // padding.
        indexText = "" + (index + 1);
        if(index <= 8){
            indexText = "0" + (index + 1);
        }
    }

    public void update(){
        // Indexes at or past the door count become MISSING; the label's visibility is left as it
        // was.
        if(index < DoorsList.getDoorsCount()) {

            // 0 = closed, 1 = opened, 2 = complete
            switch (PreferencesManager.getInstance().getDoorStatus(index)) {
                case 0:
                    label.setVisible(false);
                    status = Status.CLOSED;
                    break;

                case 1:
                    label.setVisible(true);
                    status = Status.OPENED;
                    break;

                case 2:
                    label.setVisible(true);
                    status = Status.COMPLETE;
                    break;
            }
        } else {
            status = Status.MISSING;
        }
    }

    public LevelButton.Status getStatus() {
        return status;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint to white with the parent's alpha, so fades reach the sprite and an
        // earlier tint does not carry over.
        batch.setColor(1, 1, 1, parentAlpha);

        // Sheet rows by state: 0 and 1 complete (normal, pressed), 4 and 5 opened (normal,
        // pressed), 2 closed, 3 missing. Only column 0 is used, and closed and missing have no
        // pressed look.
        switch (status) {
            case COMPLETE:
                if(isPressed){
                    batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[1][0], getX(), getY());
                } else {
                    batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[0][0], getX(), getY());
                }
                break;

            case OPENED:
                if (isPressed) {
                    batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[5][0], getX(), getY());
                } else {
                    batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[4][0], getX(), getY());
                }
                break;
                
            case CLOSED:
                batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[2][0], getX(), getY());
                break;

            case MISSING:
                batch.draw(ResourcesManager.getInstance().getLevelButtonTextures()[3][0], getX(), getY());
                break;
        }

        // Children are drawn after the sprite so the number label sits on top of it.
        super.draw(batch, parentAlpha);
    }

    public enum Status{
        OPENED,
        CLOSED,
        MISSING,
        COMPLETE
    }

}
