/*
 * A group that can follow one bone of a Spine skeleton. After loadSkeleton, each act advances the
 * animation and copies onto the group the bone's world position, its change of rotation since
 * loading, and its scale. Named animation events go to the runnables registered with
 * addEventListener. play sets track 0; without a skeleton act only does the normal group update
 * and play returns null.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

import java.util.HashMap;

public class ExtendedGroup extends Group{

    private Skeleton skeleton;
    private AnimationState animationState;
    private Bone bone;
    /**
     * The bone's setup rotation; subtracting it in act keeps the group at rotation 0 while the
     * bone is in that pose.
     */
    private float initailBoneRotation;

    public ExtendedGroup(){}

    /**
     * One runnable per event name; registering a name again replaces its runnable, and events
     * without a handler are ignored.
     */
    private HashMap<String, Runnable> eventsHandlers = new HashMap<String, Runnable>();

    public void loadSkeleton(String skeletonBinaryLocation, TextureAtlas atlas, String boneName  ){
        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(skeletonBinaryLocation));
        skeleton = new Skeleton(skeletonData);
        // boneName must name a bone of this skeleton: findBone returns null otherwise, and the
        // getRotation call right after fails.
        bone = skeleton.findBone(boneName);
        initailBoneRotation = bone.getRotation();

        // Create an AnimationStateData from our SkeletonData with default mixing times between animations.
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        // Create an AnimationState, which holds the current animation state of one or more skeletons.
        animationState = new AnimationState(animationStateData);
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if(eventsHandlers.containsKey(event.getData().getName())){
                    eventsHandlers.get(event.getData().getName()).run();
                }
            }
        });
    }

    public void addEventListener(String name, Runnable runnable){
        eventsHandlers.put(name, runnable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(skeleton != null){
            if(animationState != null) {
                animationState.update(delta);
                animationState.apply(skeleton);
                skeleton.updateWorldTransform();
            }
            // Subtracting the origin puts the group's origin point on the bone: a bone at (300,
            // 200) with origin (50, 20) gives position (250, 180).
            setPosition(bone.getWorldX() - getOriginX(), bone.getWorldY() - getOriginY());
            setRotation(bone.getRotation() - initailBoneRotation);
            setScale(bone.getScaleX(), bone.getScaleY());
        }

    }

    public AnimationState.TrackEntry play(String name, boolean loop){
        if(skeleton != null) {
            // setAnimation on track 0 replaces whatever that track was playing at once; loop makes
            // the animation repeat.
            return animationState.setAnimation(0, name, loop);
        }else return null;
    }

    public void setSizeFromObject(Actor actor){
        this.setSize(actor.getWidth(), actor.getHeight());
    }

}
