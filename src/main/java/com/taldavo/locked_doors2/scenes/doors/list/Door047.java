/*
 * Builds level 47: a classic floor whose next level is Door048, holding a monitor, four symbols
 * and four valves on backplates. One shared click listener turns the clicked valve by 45 degrees.
 * When the turn ends, it checks all four valve angles against a fixed combination. Once valve0 to
 * valve3 stand at 135, 225, 45 and 315 degrees, the valves are locked, a success sound plays and
 * the floor's doors open.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.floors.FloorClassic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door047 extends GameScene implements IGameScene {

    private FloorClassic floor;
    private ExtendedImage monitor;
    private ExtendedImage symbol0;
    private ExtendedImage symbol1;
    private ExtendedImage symbol2;
    private ExtendedImage symbol3;
    private ExtendedImage valveBack0;
    private ExtendedImage valveBack1;
    private ExtendedImage valveBack2;
    private ExtendedImage valveBack3;
    private ExtendedImage valve0;
    private ExtendedImage valve1;
    private ExtendedImage valve2;
    private ExtendedImage valve3;

    /**
     * Attached to all four valves; event.getTarget() selects which one was clicked.
     */
    private ClickListener valveClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            AudioManager.getInstance().playSound("tap");
            final Actor target = event.getTarget();
            // The valve is disabled during its turn so clicks can't stack rotations mid-tween.
            // This keeps each angle on a multiple of 45 whenever the check runs.
            target.setTouchable(Touchable.disabled);
            target.addAction(Actions.sequence(
                    Actions.rotateBy(45, 0.5F, Interpolation.pow2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Rounding absorbs float error left by the tween. A full circle wraps
                            // back to 0 so angles stay in 0..315, e.g. 315 plus one turn reaches
                            // 360 and becomes 0.
                            if (Math.round(target.getRotation()) >= 355F) {
                                target.setRotation(0);
                            }
                            // The valve is re-enabled before the check, and a solved check
                            // disables it again below.
                            target.setTouchable(Touchable.enabled);
                            // Runs after every finished turn of any valve. From 0 the combination
                            // needs 3, 5, 1 and 7 clicks on valve0 to valve3, and each extra 8
                            // clicks on a valve is a full circle that leaves it unchanged.
                            if (
                                    Math.round(valve0.getRotation()) == 135F &&
                                    Math.round(valve1.getRotation()) == 225F &&
                                    Math.round(valve2.getRotation()) == 45F &&
                                    Math.round(valve3.getRotation()) == 315F
                            ) {
                                // All valves are locked so the solved angles can't be turned away
                                // after the doors open.
                                valve0.setTouchable(Touchable.disabled);
                                valve1.setTouchable(Touchable.disabled);
                                valve2.setTouchable(Touchable.disabled);
                                valve3.setTouchable(Touchable.disabled);
                                AudioManager.getInstance().playSound("success");
                                floor.openDoors();
                            }
                        }
                    })
            ));
        }
    };

    @Override
    public void create() {
        getInventory().setLevelIndex(47);

        floor = new FloorClassic(false);
        floor.setNextLevel(Door048.class);
        addActor(floor);
        floor.setLevelIndex(47);

        // The monitor and symbols are named but carry no listeners; they take no part in the valve
        // check.
        monitor = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("monitor"));
        monitor.setPosition(121, 435);
        monitor.setName("monitor");
        floor.addActor(monitor);

        symbol0 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("symbol0"));
        symbol0.setPosition(23, 185);
        symbol0.setName("symbol0");
        floor.addActor(symbol0);

        symbol1 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("symbol1"));
        symbol1.setPosition(23, 445);
        symbol1.setName("symbol1");
        floor.addActor(symbol1);

        symbol2 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("symbol2"));
        symbol2.setPosition(383, 447);
        symbol2.setName("symbol2");
        floor.addActor(symbol2);

        symbol3 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("symbol3"));
        symbol3.setPosition(386, 184);
        symbol3.setName("symbol3");
        floor.addActor(symbol3);

        // The backplates are added before the valves so the valves draw on top of them.
        valveBack0 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valveBack"));
        valveBack0.setPosition(17, 243);
        floor.addActor(valveBack0);

        valveBack1 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valveBack"));
        valveBack1.setPosition(17, 371);
        floor.addActor(valveBack1);

        valveBack2 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valveBack"));
        valveBack2.setPosition(374, 371);
        floor.addActor(valveBack2);

        valveBack3 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valveBack"));
        valveBack3.setPosition(374, 243);
        floor.addActor(valveBack3);

        valve0 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valve0"));
        // Each valve turns about 56,58 and sits 15 px left of and below its backplate, e.g. valve0
        // at 2,228 over valveBack0 at 17,243.
        valve0.setOrigin(56, 58);
        valve0.addListener(valveClickListener);
        valve0.setPosition(valveBack0.getX() - 15, valveBack0.getY() - 15);
        floor.addActor(valve0);

        valve1 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valve1"));
        valve1.setOrigin(56, 58);
        valve1.addListener(valveClickListener);
        valve1.setPosition(valveBack1.getX() - 15, valveBack1.getY() - 15);
        floor.addActor(valve1);

        valve2 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valve2"));
        valve2.setOrigin(56, 58);
        valve2.addListener(valveClickListener);
        valve2.setPosition(valveBack2.getX() - 15, valveBack2.getY() - 15);
        floor.addActor(valve2);

        valve3 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("valve3"));
        valve3.setOrigin(56, 58);
        valve3.addListener(valveClickListener);
        valve3.setPosition(valveBack3.getX() - 15, valveBack3.getY() - 15);
        floor.addActor(valve3);

        // A single help page: one image and its translated text.
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor047_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor047.help00"));
    }

    @Override
    public IFloor getFloor() {
        return floor;
    }
}
