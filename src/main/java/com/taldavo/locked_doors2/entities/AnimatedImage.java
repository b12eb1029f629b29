/*
 * Image actor that cycles through a list of drawables. Each act adds delta to a counter, and once
 * the counter reaches the frame interval the next frame is shown, wrapping back to the first after
 * the last.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class AnimatedImage extends ExtendedImage {

    private ArrayList<TextureRegionDrawable> regions;
    private float timer, switchFrameTimer;
    private int currentFrame = 0;

    public AnimatedImage(ArrayList<TextureRegionDrawable> regions, float timer) {
        super(regions.get(0).getRegion());
        this.regions = regions;
        this.timer = timer;
    }



    @Override
    public void act(float delta){
        super.act(delta);
        switchFrameTimer += delta;
        if(switchFrameTimer >= timer) {
            // The counter resets to zero, so any overshoot is dropped: with timer 0.1 and a 0.15
            // step, the next frame still waits a full 0.1.
            switchFrameTimer = 0;
            currentFrame++;
            if(currentFrame >= regions.size())
                currentFrame = 0;
            this.setDrawable(regions.get(currentFrame));
        }
    }
}
