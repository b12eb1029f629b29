/*
 * Base for game scenes as scene2d Groups with transform off, so children draw without this group's
 * own matrix. It has an empty create hook, back returns to the main menu, and show and hide toggle
 * visibility.
 */
package com.taldavo.locked_doors2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.scenes.MainMenuScene;

public abstract class Scene extends Group {

    protected Scene() {
        setTransform(false);
    }

    public void create() {

    }

    public void back() {
        SceneManager.getInstance().changeScene(MainMenuScene.class);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }
}
