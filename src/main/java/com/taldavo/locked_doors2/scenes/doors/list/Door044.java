/*
 * Runs door level 44. Clicking a closed box reveals an opened box, and clicking that fades in a
 * Box2D minigame: a sensor circle orbits a static centre body while three pinned blocks spin
 * around the same centre. create builds the images and the zero-gravity world. act steps the world
 * only while the minigame group is visible, pushes the player along its orbit, spins the blocks
 * and copies body positions onto their images. Each tap on the background shortens the player's
 * distance joint, and beginContact either resets the orbit or opens the doors.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * The scene is its own ContactListener and registers with its own world in create, so collision
 * results change fields that act reads after the next step.
 */
public class Door044 extends GameScene implements IGameScene, ContactListener {

    private FloorIndustrial floor;

    private ExtendedImage boxClosed, boxOpened;
    private Group minigame;
    private ExtendedImage minigameBackground;

    /**
     * Physics space for the minigame; set to null in hide, which act checks before stepping.
     */
    private World world;
    private Box2DDebugRenderer box2DDebugRenderer;

    private BodyDef playerBodyDef;
    private Body playerBody;

    private Body centerBody;
    /**
     * Distance joint from player to centre; its length is the player's orbit radius, set to 220 on
     * reset and cut by 30 per tap.
     */
    private Joint playerJoint;

    private Body block01Body;
    private Body block02Body;
    private Body blockBody;

    private RevoluteJointDef revoluteJointDef, revolute01JointDef, revolute02JointDef;

    /**
     * Set by beginContact when the player overlaps anything but the centre; act reads and clears
     * it right after the step.
     */
    private boolean isPlayerCollided;

    /**
     * Reused buffer that world.getBodies clears and refills each frame.
     */
    private Array<Body> bodies = new Array<Body>();

    @Override
    public IFloor getFloor() {
        return floor;
    }


    @Override
    public void create() {
        getInventory().setLevelIndex(44);
        floor = new FloorIndustrial(false);
        floor.setNextLevel(Door045.class);
        addActor(floor);
        floor.setLevelIndex(44);

        boxClosed = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("boxClosed"));
        boxClosed.setPosition(29, 279);
        boxClosed.setName("boxClosed");
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabled so repeated clicks do not replay the sound or restart the fade.
                boxClosed.setTouchable(Touchable.disabled);
                boxOpened.setVisible(true);
                boxOpened.addAction(Actions.fadeIn(0.5f));
                AudioManager.getInstance().playSound("metalDoor");
            }
        });
        floor.addActor(boxClosed);

        boxOpened = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("boxOpened"));
        boxOpened.setPosition(29, 279);
        boxOpened.setName("boxOpened");
        // Starts fully transparent so the fade-in started by the closed box's listener runs from
        // alpha 0 to 1.
        boxOpened.setColor(1, 1, 1, 0);
        boxOpened.setVisible(false);
        boxOpened.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boxOpened.setTouchable(Touchable.disabled);
                minigame.setVisible(true);
                // Alpha is reset to 0 so the fade always begins from transparent.
                minigame.setColor(1, 1, 1, 0);
                minigame.addAction(Actions.fadeIn(0.5f));
            }
        });
        // Added after boxClosed at the same position, so once visible it draws on top and takes
        // the clicks.
        floor.addActor(boxOpened);

        minigame = new Group();
        minigame.setVisible(false);
        // Added last, so the minigame draws over both boxes.
        floor.addActor(minigame);

        Box2D.init();
        // No gravity: all motion comes from the joints and the impulses applied in act.
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(this);
        box2DDebugRenderer = new Box2DDebugRenderer();
        box2DDebugRenderer.setDrawJoints(true);

        minigameBackground = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("background"));
        minigameBackground.setPosition(0, 0);
        // Taps reach this image because the player and block images have touch disabled. From the
        // reset length of 220, five taps leave 70 and six leave 40, under the 60 at which the
        // radius-10 player meets the radius-50 centre.
        minigameBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each tap pulls the player closer to the center
                ((DistanceJoint) playerJoint).setLength(((DistanceJoint) playerJoint).getLength() - 30);
                AudioManager.getInstance().playSound("tap");
            }
        });
        minigameBackground.setName("minigameBackground");
        minigame.addActor(minigameBackground);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.StaticBody;
        // Static body at y 200, so each vertex below lands 200 higher in the world; act subtracts
        // the same 200 when placing images.
        groundBodyDef.position.set(0, 200);
        Body groundBody = world.createBody(groundBodyDef);
        // Each inner array is one convex polygon as x,y pairs. Box2D takes only convex shapes with
        // a limited vertex count, so larger obstacles are split into pieces that share an edge,
        // such as the first two sharing 242,134 to 276,118.
        float[][] fieldPolygons = new float[][]{
                new float[]{208, 117, 241, 113, 276, 118, 242, 134, 214, 137},
                new float[]{271, 137, 242, 134, 276, 118},
                new float[]{130, 367, 112, 338, 102, 304, 131, 328, 146, 353},
                new float[]{123, 301, 131, 328, 102, 304},
                new float[]{71, 172, 101, 138, 115, 154, 90, 182},
                new float[]{115, 154, 101, 138, 137, 111, 145, 130},
                new float[]{204, 446, 210, 426, 238, 430, 238, 450},
                new float[]{238, 430, 267, 427, 272, 446, 238, 450},
                new float[]{325, 266, 318, 244, 319, 208, 338, 235, 345, 262},
                new float[]{303, 222, 319, 208, 318, 244},
                new float[]{200, 212, 212, 230, 196, 243, 180, 228},
                new float[]{167, 248, 180, 228, 196, 243, 185, 259},
                new float[]{285, 249, 292, 264, 186, 264, 192, 251, 219, 230, 257, 229, 272, 237},
                new float[]{239, 226, 257, 229, 219, 230},
                new float[]{204, 238, 219, 230, 192, 251},
                new float[]{191, 313, 186, 299, 293, 299, 287, 313, 239, 339, 218, 335, 202, 325},
                new float[]{275, 327, 258, 336, 239, 339, 287, 313},
        };

        for (int i = 0; i < fieldPolygons.length; i++) {
            PolygonShape groundBox = new PolygonShape();
            groundBox.set(fieldPolygons[i]);
            groundBody.createFixture(groundBox, 0.0f);
            // The fixture holds its own copy of the shape, so the native shape is freed straight
            // away.
            groundBox.dispose();
        }

        ExtendedImage playerView = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("player"));
        playerView.setName("player");
        // act adds this origin to the body position, so the negative values shift the image 18
        // left and 24 down from the body centre.
        playerView.setOrigin(-18, -24);
        playerView.setTouchable(Touchable.disabled);
        minigame.addActor(playerView);

        playerBodyDef = new BodyDef();
        // The body's angle is set by hand in act, and fixed rotation keeps impulses from spinning
        // it.
        playerBodyDef.fixedRotation = true;
        playerBodyDef.allowSleep = false;
        playerBodyDef.type = BodyDef.BodyType.DynamicBody;
        playerBodyDef.position.set(240, 600);
        playerBody = world.createBody(playerBodyDef);
        CircleShape playerShape = new CircleShape();
        playerShape.setRadius(10);
        Fixture playerFixture = playerBody.createFixture(playerShape, 1.0f);
        // As a sensor the player passes through obstacles without bouncing, yet still raises the
        // begin contacts that beginContact uses.
        playerFixture.setSensor(true);
        playerBody.setUserData(playerView);
        playerShape.dispose();

        BodyDef centerBodyDef = new BodyDef();
        centerBodyDef.type = BodyDef.BodyType.StaticBody;
        // Centre at world (242, 482), which is 282 above the ground offset.
        centerBodyDef.position.set(242, 200 + 282);
        centerBody = world.createBody(centerBodyDef);
        CircleShape centerShape = new CircleShape();
        centerShape.setRadius(50);
        centerBody.createFixture(centerShape, 0.0f);
        centerShape.dispose();

        // Block outline in the block's local coordinates, as two convex pieces; all three blocks
        // share it.
        float[][] blockPolygons = new float[][]{
                new float[]{60, 26, 65, 43, 37, 47, 8, 43, 37, 31},
                new float[]{14, 26, 37, 31, 8, 43},
        };

        ExtendedImage block = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("block"));
        block.setTouchable(Touchable.disabled);
        minigame.addActor(block);

        BodyDef blockBodyDef = new BodyDef();
        blockBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Body y 560 matches image y 360 plus the 200 offset.
        blockBodyDef.position.set(200, 560);
        blockBody = world.createBody(blockBodyDef);
        blockBody.setSleepingAllowed(false);
        blockBody.setUserData(block);
        block.setUserObject(blockBody);
        block.setPosition(200, 200 + 160);
        for (int i = 0; i < blockPolygons.length; i++) {
            PolygonShape blockBox = new PolygonShape();
            blockBox.set(blockPolygons[i]);
            Fixture fixture = blockBody.createFixture(blockBox, 1.0f);
            fixture.setSensor(true);
            blockBox.dispose();
        }

        revoluteJointDef = new RevoluteJointDef();
        // initialize sets anchors from a world point, then both local anchors are overwritten. The
        // centre's origin is pinned to block point (38, -33), and the other blocks use -93 and
        // -153, so the three circle the centre at distances 60 apart.
        revoluteJointDef.initialize(blockBody, centerBody, new Vector2(0, 0));
        revoluteJointDef.localAnchorB.set(0, 0);
        revoluteJointDef.localAnchorA.set(38, -33);
        revoluteJointDef.enableMotor = true;
        // With zero maximum torque the motor applies no torque, so the turning comes from the
        // impulses in act.
        revoluteJointDef.maxMotorTorque = 0;
        revoluteJointDef.motorSpeed = 100;
        world.createJoint(revoluteJointDef);

        ExtendedImage block01 = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("block"));
        block01.setTouchable(Touchable.disabled);
        minigame.addActor(block01);

        BodyDef block01BodyDef = new BodyDef();
        block01BodyDef.type = BodyDef.BodyType.DynamicBody;
        block01BodyDef.position.set(200, 560);
        block01Body = world.createBody(block01BodyDef);
        block01Body.setSleepingAllowed(false);
        block01Body.setUserData(block01);
        block01.setUserObject(block01Body);
        block01.setPosition(200, 200 + 160);
        for (int i = 0; i < blockPolygons.length; i++) {
            PolygonShape block01Box = new PolygonShape();
            block01Box.set(blockPolygons[i]);
            Fixture fixture = block01Body.createFixture(block01Box, 1.0f);
            fixture.setSensor(true);
            block01Box.dispose();
        }

        revolute01JointDef = new RevoluteJointDef();
        revolute01JointDef.initialize(block01Body, centerBody, new Vector2(0, 0));
        revolute01JointDef.localAnchorB.set(0, 0);
        revolute01JointDef.localAnchorA.set(38, -93);
        revolute01JointDef.enableMotor = true;
        revolute01JointDef.maxMotorTorque = 0;
        revolute01JointDef.motorSpeed = 100;
        world.createJoint(revolute01JointDef);

        ExtendedImage block02 = new ExtendedImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("block"));
        block02.setTouchable(Touchable.disabled);
        minigame.addActor(block02);

        BodyDef block02BodyDef = new BodyDef();
        block02BodyDef.type = BodyDef.BodyType.DynamicBody;
        block02BodyDef.position.set(200, 560);
        block02Body = world.createBody(block02BodyDef);
        block02Body.setSleepingAllowed(false);
        block02Body.setUserData(block02);
        block02.setUserObject(block02Body);
        block02.setPosition(200, 200 + 160);
        for (int i = 0; i < blockPolygons.length; i++) {
            PolygonShape block02Box = new PolygonShape();
            block02Box.set(blockPolygons[i]);
            Fixture fixture = block02Body.createFixture(block02Box, 1.0f);
            fixture.setSensor(true);
            block02Box.dispose();
        }

        // Starting true makes the first act call set the joint length to 220, moving the player
        // out from its start about 118 from the centre.
        isPlayerCollided = true;

        revolute02JointDef = new RevoluteJointDef();
        revolute02JointDef.initialize(block02Body, centerBody, new Vector2(0, 0));
        revolute02JointDef.localAnchorB.set(0, 0);
        revolute02JointDef.localAnchorA.set(38, -153);
        revolute02JointDef.enableMotor = true;
        revolute02JointDef.maxMotorTorque = 0;
        revolute02JointDef.motorSpeed = 100;
        world.createJoint(revolute02JointDef);

        DistanceJointDef playerJointDef = new DistanceJointDef();
        playerJointDef.initialize(playerBody, centerBody, new Vector2(240, 600), new Vector2(242, 200 + 282));
        // Bodies joined by a joint do not collide by default; this lets the player's touch on the
        // centre reach beginContact as the win.
        playerJointDef.collideConnected = true;
        // A very high frequency makes the soft distance constraint very stiff, so the player
        // follows each length change quickly.
        playerJointDef.frequencyHz = 10000000000f;
        playerJoint = world.createJoint(playerJointDef);

        // Help image and translated text shown in the tutorial panel for this level.
        getTutorialContainer().insertImage((TextureRegion) ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor044_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor044.help00"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Physics runs only while the minigame is shown; a win hides it and freezes the bodies,
        // and hide nulls the world.
        if (world != null && minigame.isVisible()) {
            // Fixed 1/60 s step with 6 velocity and 2 position iterations regardless of delta, so
            // simulation speed follows the frame rate.
            world.step(1 / 60f, 6, 2);

            // Reset the player to the outer orbit after a collision
            if (isPlayerCollided) {
                // beginContact runs inside world.step above, so a collision is handled in the same
                // act call.
                isPlayerCollided = false;
                ((DistanceJoint) playerJoint).setLength(220);
            }

            // Degrees of the centre-to-player direction minus 90, giving the tangent. With the
            // player straight above the centre the direction is 90, so angle is 0 and the impulse
            // is (1200, 0), pushing it right: a clockwise orbit.
            float angle = playerBody.getTransform().getPosition().cpy().sub(centerBody.getTransform().getPosition()).angle() - 90;
            playerBody.setTransform(playerBody.getTransform().getPosition().x, playerBody.getTransform().getPosition().y, 3.1415927f * angle / 180);
            // The impulse point is world (0, 0), but fixed rotation means the off-centre point
            // adds no spin.
            playerBody.applyLinearImpulse(new Vector2(1200, 0).rotate(angle), new Vector2(0, 0), true);

            // Applied at world point (38, 38) instead of each block's centre, and the pin joints
            // turn the push into rotation about the centre; opposite signs drive the middle block
            // against the other two.
            blockBody.applyLinearImpulse(-3000, 0, 38, 38, false);
            block01Body.applyLinearImpulse(4500, 0, 38, 38, false);
            block02Body.applyLinearImpulse(-6000, 0, 38, 38, false);

            // Ground and centre bodies carry no user data and are skipped by the null check.
            world.getBodies(bodies);
            for (Body b : bodies) {
                Actor e = (Actor) b.getUserData();
                if (e != null) {
                    // Subtracting 200 undoes the world offset used for every body.
                    e.setPosition(b.getPosition().x + e.getOriginX(), b.getPosition().y + e.getOriginY() - 200);
                    // The player image keeps its orientation; only blocks are turned.
                    if (e.getName() != null && e.getName().equals("player")) continue;
                    // Converts the body's radians to degrees for the actor.
                    e.setRotation(57.295776f * b.getAngle());
                }
            }
        }
    }

    @Override
    public void hide() {
        // The scene is cleared and never shown again, so the world and the renderer release their
        // native memory here. act stops stepping once world is null.
        world.dispose();
        world = null;
        box2DDebugRenderer.dispose();
        super.hide();
    }

    @Override
    public void beginContact(Contact contact) {
        // Box2D gives no order to the two fixtures, so both sides are checked for the player.
        if (contact.getFixtureA().getBody().equals(playerBody) || (contact.getFixtureB().getBody().equals(playerBody))) {
            if (contact.getFixtureA().getBody().equals(centerBody) || (contact.getFixtureB().getBody().equals(centerBody))) {
                // Hiding the group also stops stepping in act, so no later contacts arrive.
                minigame.setVisible(false);
                AudioManager.getInstance().playSound("success");
                floor.openDoors();
            } else {
                // Any other overlap, with a ground obstacle piece or any of the three blocks,
                // sends the player back to radius 220.
                isPlayerCollided = true;
                AudioManager.getInstance().playSound("error");
            }
        }
    }

    /**
     * Only contact starts matter; the end and solver callbacks are left empty.
     */
    @Override public void endContact(Contact contact) {}
    @Override public void preSolve(Contact contact, Manifold oldManifold) {}
    @Override public void postSolve(Contact contact, ContactImpulse impulse) {}
}
