/*
 * Scene showing one logo image centered in a Game.WIDTH by Game.HEIGHT area; SceneManager leaves
 * music and inventory unchanged while it is active.
 */
package com.taldavo.locked_doors2.scenes;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Scene;
import com.taldavo.locked_doors2.managers.ResourcesManager;

public class CompanyLogoScene extends Scene {

    private Image logo;

    @Override
    public void create() {
        logo = new Image(((TextureAtlas)ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("taldavoLogo"));
        logo.setPosition(Game.WIDTH/2f - logo.getWidth()/2f, Game.HEIGHT/2f - logo.getHeight()/2f);
        addActor(logo);
    }

    /**
     * Empty, so back input does nothing on this scene.
     */
    @Override
    public void back() {

    }


}
