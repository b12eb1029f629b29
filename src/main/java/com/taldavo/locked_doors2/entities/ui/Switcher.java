/*
 * Builds a scene2d Button with checkboxOff as its up drawable and checkboxOn as its checked
 * drawable; the down drawable is null, so a press shows no separate image.
 */
package com.taldavo.locked_doors2.entities.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * On/off switch of the pause menu. It shows checkboxOn while checked and checkboxOff otherwise,
 * flips its own state on each click, and takes the size of its pictures.
 */
public class Switcher extends Button {

    public Switcher(SwitcherStyle style) {
        super(new ButtonStyle(style.checkboxOff, null, style.checkboxOn));
    }

    public static class SwitcherStyle {
        public Drawable checkboxOn;
        public Drawable checkboxOff;
    }
}
