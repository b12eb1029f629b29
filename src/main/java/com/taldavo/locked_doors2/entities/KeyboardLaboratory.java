/*
 * Slide-in numeric keypad for a laboratory floor that collects digits and calls a callback once
 * the typed code equals the valid password. Each key is an invisible Region on the keypad image
 * whose user object holds its symbol, and one shared listener appends that symbol, with "D"
 * clearing the entry. show slides the panel in from the left and resets the entry, and hide slides
 * it out and then makes it invisible. Tapping around the keypad hides it.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;

import java.util.HashMap;

public class KeyboardLaboratory extends Group {
    private Image background;
    private Region keyboardToggler;
    private Label input;
    private String validPassword;
    private String currentPassword;
    private Runnable onPasswordAccept;

    /**
     * Key centres in group coordinates mapped to their symbols; each becomes a 60 by 60 region
     * centred on its point.
     */
    private HashMap<Vector2, String> buttons = new HashMap<Vector2, String>(){{
        put(new Vector2(80, 312), "1");
        put(new Vector2(162, 312), "2");
        put(new Vector2(247, 312), "3");
        put(new Vector2(80, 239), "4");
        put(new Vector2(162, 239), "5");
        put(new Vector2(247, 239), "6");
        put(new Vector2(80, 167), "7");
        put(new Vector2(162, 167), "8");
        put(new Vector2(247, 167), "9");
        put(new Vector2(80, 95), "0");
        put(new Vector2(162, 95), "D");
    }};

    ClickListener btnClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            AudioManager.getInstance().playSound("keyboardButton");

            String symbol = (String) event.getTarget().getUserObject();

            if(!symbol.equals("D"))
                currentPassword += symbol;
            else
                currentPassword = "";

            // The code is checked only once it reaches full length: with "427", typing 4, 2, 7
            // runs the callback, while 4, 2, 8 clears the entry.
            if(currentPassword.length() == validPassword.length()){
                if(currentPassword.equals(validPassword)){
                    onPasswordAccept.run();
                } else {
                    currentPassword = "";
                }
            }

            // An empty entry, whether from "D" or from a wrong code, plays the error sound and
            // shows "ERROR".
            if(currentPassword.equals(""))
                AudioManager.getInstance().playSound("error");

            input.setText((currentPassword.equals(""))? "ERROR" : currentPassword);
        }
    };

    public KeyboardLaboratory(String validPassword, Runnable onPasswordAccept){
        this.onPasswordAccept = onPasswordAccept;

        background = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/laboratory.atlas")).findRegion("keyboard"));
        // Starts hidden and fully off screen to the left, where hide also parks it.
        setPosition(-background.getWidth(), 0);

        setVisible(false);

        // Full-screen tap area placed at stage x 0 once the panel is centred; it is added before
        // the background, so taps on the keypad image hit the image and only taps outside it reach
        // this area and hide the panel.
        keyboardToggler = new Region(-(Game.WIDTH - background.getWidth()) / 2, 0, 480, 800);
        keyboardToggler.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(keyboardToggler);

        addActor(background);

        // Keys are added after the background so they sit above it and receive taps; map iteration
        // order does not matter because the keys do not overlap.
        for (Vector2 btnVec : buttons.keySet()){
            Region btn = new Region(btnVec.x - 30, btnVec.y - 30, 60, 60);
            btn.addListener(btnClickListener);
            btn.setUserObject(buttons.get(btnVec));
            btn.setName("keyboardKey0" + buttons.get(btnVec));
            addActor(btn);
        }

        Label.LabelStyle style = new Label.LabelStyle();
        // The page texture is loaded once at start and shared through ResourcesManager's cache.
        style.font = new BitmapFont(Gdx.files.internal("font/digital.fnt"), new TextureRegion(ResourcesManager.getInstance().getCached("font/digital.png")), false);
        style.fontColor = Color.BLACK;
        input = new Label("", style);
        input.setPosition(46, 414);
        addActor(input);

        this.validPassword = validPassword;
        currentPassword = "";
    }

    public void toggle(){
        if(isVisible())
            hide();
        else
            show();
    }

    public void show(){
        AudioManager.getInstance().playSound("windInventory");

        currentPassword = "";
        input.setText(currentPassword);

        // The panel is made visible first so the slide toward the centre can be seen.
        addAction(Actions.sequence(
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                }
            }) ,
            Actions.moveTo((Game.WIDTH - background.getWidth()) / 2, getY(), .5f, Interpolation.pow5)
        ));
    }

    public void hide(){
        AudioManager.getInstance().playSound("windInventory");

        // Visibility is turned off only after the slide out has finished.
        addAction(Actions.sequence(
            Actions.moveTo(-background.getWidth(), getY(), .5f, Interpolation.pow5),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                }
            })
        ));
    }
}
