/*
 * Builds a 400-wide panel with a fixed 384x353 scroll pane. Its inner table stacks text and images
 * one per row, each with 10 pixels of space below. Callers fill it in display order through
 * insertText, insertImage or insertData.
 */
package com.taldavo.locked_doors2.entities.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.taldavo.locked_doors2.managers.ResourcesManager;

public class TutorialContainer extends Group{
    public BitmapFont font;

    private Table dataContainer;
    private ScrollPane scrollPane;
    private final Label.LabelStyle labelStyle;

    public TutorialContainer() {
        super();

        // This font is built once here and shared by every label insertText creates, through
        // labelStyle.
        font = new BitmapFont(Gdx.files.internal("font/defaultSmall.fnt"), new TextureRegion(ResourcesManager.getInstance().getCached("font/defaultSmall.png")), false);

        dataContainer = new Table();
        dataContainer.setBounds(0, 0, 480, 800);
        
        scrollPane = new ScrollPane(dataContainer);
        scrollPane.setSize(384, 353);
        scrollPane.setPosition(49, 103);
        // With overscroll off, dragging stops at the content's edges instead of springing past
        // them.
        scrollPane.setOverscroll(false, false);

        addActor(scrollPane);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        labelStyle.fontColor = Color.WHITE;

        setWidth(400);
    }

    public void insertImage(TextureRegion textureRegion){
        insertData(new Image(textureRegion));
    }

    public void insertText(String text){
        Label label = new Label(text, labelStyle);
        label.setWrap(true);
        // Wrapping needs a fixed width; 380 matches the table cell width that insertData gives
        // labels and fits inside the 384-wide pane.
        label.setWidth(380);

        insertData(label);
    }

    public void insertData(Actor data){
        // Labels are forced to a 380-wide cell so wrapped text keeps its width; other actors keep
        // their preferred size.
        if (data instanceof Label){
            dataContainer.add(data)
                    .width(380)
                    .pad(0, 0, 10, 0);
        } else {
            dataContainer.add(data).pad(0, 0, 10, 0);
        }
        // Ending the row after every add puts each item on its own line.
        dataContainer.row();
    }
}
