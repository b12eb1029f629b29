/*
 * Title screen with two panels: a main menu with continue, levels, guide and quit buttons, and a
 * scrollable grid of 50 level buttons. The whole layout is built in the constructor, and create,
 * which SceneManager calls after construction, is empty. The levels panel starts 480 px to the
 * right, and showLevelsMenu and showMainMenu slide both panels by 480 in opposite directions while
 * toggling the back button. Before each show the level buttons are refreshed, so the grid tracks
 * progress made after it was built.
 */
package com.taldavo.locked_doors2.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Scene;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.ui.LevelButton;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.doors.DoorsList;

import java.util.HashMap;

public class MainMenuScene extends Scene {

    private Particle atmosphere;

    /**
     * Holds the title, box and main buttons, which move as one unit when the panels switch.
     */
    private Group mainMenu;
    /**
     * Starts at x 480 and slides to 0 when the levels view is shown.
     */
    private Group levelsMenu;

    /**
     * Kept as a field so show can walk its LevelButton children.
     */
    private final Table table;
    private final Button backButton;

    public MainMenuScene() {

        // Background
        Image background = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("background"));

        background.setTouchable(Touchable.disabled);

        addActor(background);

        // Atmosphere
        atmosphere = new Particle("particles/atmosphere.p", "gfx", 1, 1);
        atmosphere.setPosition(240, 500);
        addActor(atmosphere);

        // Main Menu
        mainMenu = new Group();
        // Without transform the group still offsets its children by its position, so the slide
        // works, but rotation and scale would be ignored.
        mainMenu.setTransform(false);
        addActor(mainMenu);

        // Logo
        Image title = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("lockedDoors2"));
        title.setPosition(background.getWidth()/2f - title.getWidth()/2f, 530);
        title.setTouchable(Touchable.disabled);
        mainMenu.addActor(title);

        // Box
        NinePatch blackRoundedBoxNinePatch = new NinePatch(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("blackRoundedBox"), 15, 15, 15, 15);
        NinePatchDrawable blackRoundedBoxDrawable = new NinePatchDrawable(blackRoundedBoxNinePatch);

        Image mainMenuBackground = new Image(blackRoundedBoxDrawable);
        mainMenuBackground.setColor(1, 1, 1, 0.4f);
        mainMenuBackground.setSize(220, 294);
        // Centered on x 240; spans y 230 to 524, just under the title at y 530.
        mainMenuBackground.setPosition(240 - mainMenuBackground.getWidth()/2f, 230);
        mainMenu.addActor(mainMenuBackground);

        // Buttons
        TextureRegion[][] buttonTextures = new TextureRegion(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("uiBigButton")).split(197, 64);
        TextButton.TextButtonStyle defaultMainMenuButtonStyle = new TextButton.TextButtonStyle();
        defaultMainMenuButtonStyle.up = new TextureRegionDrawable(buttonTextures[0][0]);
        defaultMainMenuButtonStyle.down = new TextureRegionDrawable(buttonTextures[1][0]);
        // The glyph layout is read from file while its page texture comes from ResourcesManager.
        defaultMainMenuButtonStyle.font = new BitmapFont(Gdx.files.internal("font/defaultSmall.fnt"), new TextureRegion((Texture)ResourcesManager.getInstance().get("font/defaultSmall.png")), false);
        defaultMainMenuButtonStyle.fontColor = Color.valueOf("342211");

        // Play Button
        TextButton play = new TextButton("CONTINUE", defaultMainMenuButtonStyle);
        play.setPosition(240 - play.getWidth()/2f, 450);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");

                // Continues only while the last opened index is below the door count; with a count
                // of 50, index 49 opens that door and index 50 shows the last-level dialog.
                if(PreferencesManager.getInstance().getLastOpenedDoor() < DoorsList.getDoorsCount()) {

                    SceneManager.getInstance().changeScene(DoorsList.getDoorClassById(PreferencesManager.getInstance().getLastOpenedDoor()));

                    Game.getInstance().getActivity().logEvent("onContinueButtonClick", new HashMap<String, String>() {{
                        // The logged door value is the Class's toString, which is "class "
                        // followed by the qualified name.
                        put("door", "" + DoorsList.getDoorClassById(PreferencesManager.getInstance().getLastOpenedDoor()));
                    }});
                }

                else {
                    ((Screen)Game.getInstance().getScreen()).showLastLevelDialog();

                    Game.getInstance().getActivity().logEvent("onContinueButtonClick", new HashMap<String, String>() {{
                        put("action", "showLastLevelDialog");
                    }});
                }

            }
        });
        mainMenu.addActor(play);

        // Levels Button
        TextButton levels = new TextButton("LEVELS", defaultMainMenuButtonStyle);
        levels.setPosition(240 - levels.getWidth()/2f, 380);
        levels.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                showLevelsMenu();

                Game.getInstance().getActivity().logEvent("onLevelsButtonClick");
            }
        });
        mainMenu.addActor(levels);

        // Guide button
        TextButton guide = new TextButton("FREE GUIDE", defaultMainMenuButtonStyle);
        // The guide and quit buttons are centered using the levels button's width.
        guide.setPosition(240 - levels.getWidth()/2f, 310);
        guide.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                Game.getInstance().getActivity().showGuide();

                Game.getInstance().getActivity().logEvent("onGuideButtonClick");
            }
        });
        mainMenu.addActor(guide);

        // Quit Button
        TextButton quit = new TextButton("QUIT", defaultMainMenuButtonStyle);
        quit.setPosition(240 - levels.getWidth()/2f, 240);
        quit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("tap");
                Gdx.app.exit();
            }
        });
        mainMenu.addActor(quit);

        // Levels Menu
        levelsMenu = new Group();
        // Offset by one panel width, so it is out of view until showLevelsMenu.
        levelsMenu.setPosition(480, 0);
        addActor(levelsMenu);

        Image levelsMenuBackground = new Image(blackRoundedBoxDrawable);
        levelsMenuBackground.setColor(1, 1, 1, 0.4f);
        levelsMenuBackground.setSize(370, 550);
        // Spans y 217 to 767 and frames the scroll pane, which covers y 222 to 762.
        levelsMenuBackground.setPosition(240 - levelsMenuBackground.getWidth()/2f, 217);
        levelsMenu.addActor(levelsMenuBackground);

        table = new Table();
        table.setBounds(0, 0, 480, 800);
        table.columnDefaults(4);

        // Read once here; later progress is picked up by LevelButton.update in show.
        int lastOpenedDoor = PreferencesManager.getInstance().getLastOpenedDoor();

        Group labels = new Group();

        int firstLevel = 0;
        // The bound is exclusive, so indices 0 to 49 give 50 buttons.
        int lastLevel = 50;

        for (int i = firstLevel; i < lastLevel; i++) {

            int doorIndex = i;

            LevelButton door;
            // Doors up to and including the last opened index start opened.
            if(doorIndex <= lastOpenedDoor) {
                door = new LevelButton(LevelButton.Status.OPENED, doorIndex);
            }

            else {
                door = new LevelButton(LevelButton.Status.CLOSED, doorIndex);
            }

            // A new row at each multiple of 4 gives four buttons per row, so 50 buttons fill 12
            // rows plus a last row of 2.
            if (doorIndex % 4 == 0) {
                table.row();
            }

            table.add(door).pad(7);
        }

        table.setTransform(false);

        addActor(labels);

        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setSize(480, 540);
        scrollPane.setPosition(0, 222);
        // Overscroll is off on both axes, so the grid stops at its edges.
        scrollPane.setOverscroll(false, false);
        levelsMenu.addActor(scrollPane);

        // Back Button
        TextureRegion[][] backButtonTextures = new TextureRegion(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("uiBackButton")).split(77, 77);
        Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
        backButtonStyle.up = new TextureRegionDrawable(backButtonTextures[0][0]);
        backButtonStyle.down = new TextureRegionDrawable(backButtonTextures[1][0]);
        backButtonStyle.disabled = new TextureRegionDrawable(backButtonTextures[2][0]);

        backButton = new Button(backButtonStyle);
        // Placed inside levelsMenu, so it comes on screen only with the levels panel.
        backButton.setPosition(350, 100);
        // Starts disabled because the main menu is in front first.
        backButton.setDisabled(true);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        levelsMenu.addActor(backButton);

    }

    /**
     * Moves the main menu to x -480 and the levels panel to x 0 over 0.5 s with pow2 easing.
     */
    public void showLevelsMenu() {
        mainMenu.addAction(Actions.moveTo(-480, 0, 0.5f, Interpolation.pow2));
        levelsMenu.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.pow2));
        backButton.setDisabled(false);
    }

    /**
     * Reverses showLevelsMenu and disables the back button again.
     */
    public void showMainMenu() {
        mainMenu.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.pow2));
        levelsMenu.addAction(Actions.moveTo(480, 0, 0.5f, Interpolation.pow2));
        backButton.setDisabled(true);
    }

    /**
     * Updates every LevelButton before showing the scene.
     */
    @Override
    public void show() {

        // Update levels opening
        for(Actor a : table.getChildren()) {
            if(a instanceof LevelButton)
            {
                ((LevelButton)a).update();
            }
        }

        super.show();
    }

    @Override
    public void create() {

    }

    /**
     * Runs from the back button; it plays the sound, slides back and logs the event even when the
     * main panel is already in front.
     */
    @Override
    public void back() {
        AudioManager.getInstance().playSound("tap");
        showMainMenu();

        Game.getInstance().getActivity().logEvent("onMainMenuBackButtonClick");
    }


}
