/*
 * Wraps a libGDX ParticleEffect in a scene2d actor, so the stage advances the effect in act and
 * renders it in draw at the actor's position. The constructor loads, scales and starts the effect.
 * Each act call updates the effect and, on the first frame it reports complete, fires the optional
 * callback and may detach the actor. switchToEndless makes every emitter continuous and restarts
 * the effect if it has already finished.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Actor around a particle effect loaded from an effect file, with its images taken from a folder.
 * It has no size and never catches touches. A non-endless effect runs the done runnable once it
 * completes, and removes itself when asked to.
 */
public class Particle extends Actor {
    private ParticleEffect effect;
    private boolean removeOnComplete;
    private Runnable onEffectDone;
    /**
     * Latch set on the first complete frame, so the callback and the removal happen at most once
     * even though isComplete keeps returning true afterwards.
     */
    private boolean done;

    public Particle(String effectFile, String imagesDir, float scaleX, float scaleY) {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
        effect.scaleEffect(scaleX, scaleY);
        effect.start();

        setTouchable(Touchable.disabled);
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public void setRemoveOnComplete(boolean removeOnComplete) {
        this.removeOnComplete = removeOnComplete;
    }

    public void setOnEffectDone(Runnable onEffectDone) {
        this.onEffectDone = onEffectDone;
    }

    /**
     * Every emitter runs continuously from now on, so the effect never completes.
     */
    public void switchToEndless() {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.setContinuous(true);
        }
        // A finished effect is started again so it plays on; done is not reset, so an earlier
        // callback will not fire a second time.
        if (effect.isComplete()) {
            effect.start();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);

        if (!done && effect.isComplete()) {
            done = true;
            if (onEffectDone != null) {
                onEffectDone.run();
            }
            // The callback runs before removal, so it still sees the actor in its parent.
            if (removeOnComplete) {
                remove();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The position is copied on every draw, so actions that move the actor take effect when it
        // renders; the actor's size, rotation and parentAlpha are not applied to the effect.
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }
}
