/*
 * Scene2d image that can follow one bone of a Spine skeleton, carry a scaled touch box, and in
 * debug builds be dragged and outlined. loadSkeleton builds the skeleton and its animation state,
 * and looks up the bone and slot that share one name. play starts animations on track 0, and each
 * act advances the animation and copies the bone's position, rotation and scale and the slot's
 * colour onto the image. Spine events are routed by name to callbacks registered with
 * addEventListener. The hit test uses bounds computed by setHitAreaScale, so they match the size
 * at the time of that call.
 */
package com.taldavo.locked_doors2.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;
import com.taldavo.locked_doors2.Game;

import java.util.HashMap;

public class ExtendedImage extends Image {
    private Skeleton skeleton;
    private Bone bone;
    private Slot slot;
    private AnimationState animationState;
    /**
     * When cleared, the image stops tracking the bone and the animation is not advanced, but the
     * skeleton stays loaded.
     */
    private boolean skeletonActive;
    /**
     * Rotation the bone had right after loading; act subtracts it so the image starts unrotated.
     */
    private float initailBoneRotation;
    /**
     * One callback per Spine event name; registering a name again replaces the previous callback.
     */
    private HashMap<String, Runnable> eventsHandlers;

    private float hitAreaScale = 1;
    /**
     * Touch box in local coordinates: hitX and hitY are the lower-left corner, while hitWidth and
     * hitHeight are the right and top edges, not sizes.
     */
    private float hitX, hitY, hitWidth, hitHeight;


    //for debugging; one shape renderer is shared by all images, so images don't each hold one
    private static ShapeRenderer renderer;
    private Vector2 coordinates;

    public ExtendedImage(Texture texture) {
        super(texture);
        init();
    }

    public ExtendedImage(TextureRegion region) {
        super(region);

        init();
    }

    private void init(){
        eventsHandlers = new HashMap<>();

        // The Image constructors have already sized the actor to its region, so this makes the
        // touch box cover the whole image.
        setHitAreaScale(1f);

        if(Game.DEBUG) {
            this.addListener(new DragListener() {
                private Vector2 startPos = new Vector2(0, 0);

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    startPos.set(x, y);  // when user starts dragging to new location
                    super.dragStart(event, x, y, pointer);
                }

                // Because the actor moves with the pointer, the local x and y stay relative to the
                // grab point, and their difference from startPos is the movement since the last
                // event.
                public void drag(InputEvent event, float x, float y, int pointer) {
                    event.getTarget().setPosition(event.getTarget().getX() + x - startPos.x, event.getTarget().getY() + y - startPos.y);
                    super.drag(event, x, y, pointer);
                }


                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    String name = "";
                    if (event.getTarget().getName() != null)
                        name = event.getTarget().getName();
                    // Logs the integer position under the actor's name, or an empty tag, so a
                    // placement found by dragging can be copied into code.
                    Gdx.app.log(name, ((int) event.getTarget().getX()) + ", " + ((int) event.getTarget().getY()));

                    super.dragStop(event, x, y, pointer);
                }
            });
        }

        if(Game.DEBUG && renderer == null) {
            renderer = new ShapeRenderer();
        }
    }

    public boolean isSkeletonActive() {
        return skeletonActive;
    }

    public void setSkeletonActive(boolean skeletonActive) {
        this.skeletonActive = skeletonActive;
    }

    /**
     * Must run before play does anything or any event callback can fire; boneName names both the
     * bone to follow and the slot whose colour is copied.
     */
    public void loadSkeleton(String skeletonBinaryLocation, TextureAtlas atlas, String boneName){
        setSkeletonActive(true);

        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(skeletonBinaryLocation));
        this.skeleton = new Skeleton(skeletonData);
        bone = skeleton.findBone(boneName);
        slot = skeleton.findSlot(boneName);

        initailBoneRotation = bone.getRotation();

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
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

    public void addEventListener(String eventName, Runnable callback){
        eventsHandlers.put(eventName, callback);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(skeleton != null && isSkeletonActive()){
            if(animationState != null){
                animationState.update(delta);
                animationState.apply(skeleton);
                skeleton.updateWorldTransform();
            }

            // Subtracting the origin puts the image's origin point on the bone: a bone at (300,
            // 200) with origin (17, 99) puts the image at (283, 101).
            setPosition(bone.getWorldX() - getOriginX(), bone.getWorldY() - getOriginY());
            // Rotation is relative to load time: if the bone started at 90 and now reads 120, the
            // image turns 30 degrees.
            setRotation(bone.getRotation() - initailBoneRotation);
            setScale(bone.getScaleX(), bone.getScaleY());

            if(slot != null)
                setColor(slot.getColor());
        }
    }

    /**
     * Replaces whatever runs on track 0; returns null instead of a track entry when no skeleton
     * was loaded.
     */
    public AnimationState.TrackEntry play(String animationName, boolean loop){
        if(skeleton != null)
            return animationState.setAnimation(0, animationName, loop);
        else
            return null;
    }

    /**
     * Shrinks or grows the touch box around the centre: for a 100 by 60 image at scale 0.5 the
     * padding is 25 and 15, so x must be in [25, 75) and y in [15, 45). Call it again after
     * resizing.
     */
    public void setHitAreaScale(float target){
        hitAreaScale = target;

        float hitPaddingX = getWidth() / 2 * hitAreaScale;
        float hitPaddingY = getHeight() / 2 * hitAreaScale;

        hitX = getWidth() / 2 - hitPaddingX;
        hitY = getHeight() / 2 - hitPaddingY;
        hitWidth = getWidth() / 2 + hitPaddingX;
        hitHeight = getHeight() / 2 + hitPaddingY;
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.Actor hit (float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled)
            return null;
        if (!isVisible())
            return null;

        // Same touchable and visibility checks as Actor.hit, but tested against the scaled box
        // instead of the full size.
        return (x >= hitX && x < hitWidth && y >= hitY && y < hitHeight) ? this : null;
    }

    /**
     * Uses the unscaled width and height, so the given point is the visual centre only at scale 1.
     */
    public void setCenteredPosition(float x, float y){
        setX((x - getWidth()/2));
        setY((y - getHeight()/2));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(Game.DEBUG && this.isTouchable()) {
            // The batch is ended before the shape renderer draws and restarted afterwards, because
            // the two cannot draw at the same time.
            batch.end();
            // Stage coordinates need the stage camera's projection, which the batch holds.
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(1, 1, 0, 1);

            // Stage position of the local lower-left corner; the outline uses the unscaled width
            // and height and ignores rotation.
            coordinates = this.localToStageCoordinates(Vector2.Zero.cpy());

            renderer.rect(coordinates.x, coordinates.y, this.getWidth(), this.getHeight());
            renderer.end();
            batch.begin();
        }
    }
}
