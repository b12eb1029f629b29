/*
 * Non-touchable pointer image from the UI atlas whose origin (17, 99) is its pivot for rotation
 * and scale and the point placed on a followed bone.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.taldavo.locked_doors2.managers.ResourcesManager;

public class HelpPointer extends ExtendedImage {
    public HelpPointer(){
        super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("pointer"));

        setColor(1, 1, 1, 1);
        setTouchable(Touchable.disabled);

        setOrigin(17, 99);
    }
}
