/*
 * Builds level 39 as a chain of item uses that ends in an explosion. Using scrap on the closed box
 * plays openBox, and its onBoxOpened event swaps in the opened box and reveals a TNT piece on the
 * floor. That piece and the tape are linked to each other with tnt as result. Using tnt on the
 * doors region plays placeTNT on tntView, and using zippo on tntView plays fireTNT. Its
 * onLevelExplode event scatters the scene and opens the doors. Listeners read fields created later
 * in create, which holds because they only run on later clicks or events.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorClassic039;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door039 extends GameScene implements IGameScene
{
    @Override
    public void create()
    {
        getInventory().setLevelIndex(39);

        floor = new FloorClassic039(true);
        floor.setNextLevel(Door040.class);
        addActor(floor);
        floor.setLevelIndex(39);

        doorsRegion = new Region(133, 174, 213, 262);
        doorsRegion.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Acts only when the active inventory item is tnt; hiding the region afterwards
                // takes it out of hit testing, so the TNT cannot be placed twice.
                if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(tnt))
                {
                    AudioManager.getInstance().playSound("windInventory");
                    tnt.removeFromInventory();
                    tntView.play("placeTNT", false);
                    doorsRegion.setVisible(false);
                }
            }
        });
        floor.addActor(doorsRegion);

        boxClosed = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("boxClosed"));
        boxClosed.setPosition(184, 0);
        boxClosed.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Only scrap opens the box: it goes back onto the floor as an actor with its
                // skeleton switched on so openBox can play, and the onBoxOpened event completes
                // the change.
                if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(scrap))
                {
                    AudioManager.getInstance().playSound("windInventory");
                    scrap.removeFromInventory();
                    floor.addActor(scrap);
                    scrap.setOrigin(21, 157);
                    scrap.setSkeletonActive(true);
                    scrap.play("openBox", false);
                }
            }
        });
        floor.addActor(boxClosed);

        boxOpened = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("boxOpened"));
        boxOpened.setPosition(184, -5);
        // Hidden until onBoxOpened fades it in; it sits 5 px lower than the closed box.
        boxOpened.setVisible(false);
        floor.addActor(boxOpened);

        scrap = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("scrap"));
        scrap.loadSkeleton("animations/floor039.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas"), "scrap");
        // The skeleton stays off while scrap is an ordinary pickup and is switched on only when
        // scrap is used on the box.
        scrap.setSkeletonActive(false);
        scrap.setPosition(6, 138);
        scrap.addEventListener("onBoxOpened", new Runnable()
        {
            @Override
            public void run()
            {
                AudioManager.getInstance().playSound("scrap");
                // The closed box is hidden after fading so it stops taking clicks, and the floor
                // TNT and opened box start at alpha 0 so their fadeIn shows.
                boxClosed.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boxClosed.setVisible(false);
                    }
                })));
                tntOnFloor.setVisible(true);
                tntOnFloor.setColor(1, 1, 1, 0);
                tntOnFloor.addAction(Actions.fadeIn(0.5f));
                boxOpened.setVisible(true);
                boxOpened.setColor(1, 1, 1, 0);
                boxOpened.addAction(Actions.fadeIn(0.5f));
            }
        });
        floor.addActor(scrap);

        tnt = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("tnt"));
        // tnt starts hidden; it is the result entity linked to the tape and the floor TNT below.
        tnt.setVisible(false);
        tnt.setOrigin(-tnt.getWidth() / 2, -tnt.getHeight() / 8);
        floor.addActor(tnt);

        // The TNT that placeTNT animates at the door, kept apart from the tnt inventory item.
        tntView = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("tnt"));
        tntView.loadSkeleton("animations/floor039.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas"), "tnt");
        tntView.setOrigin(43, 40);
        tntView.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(getInventory().getActiveCell() != null && getInventory().getActiveCell().getEntity().equals(zippo))
                {
                    AudioManager.getInstance().playSound("windInventory");
                    zippo.removeFromInventory();
                    floor.addActor(zippo);
                    zippo.setSkeletonActive(true);
                    zippo.play("fireTNT", false);
                }
            }
        });
        floor.addActor(tntView);

        tape = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("tape"));
        tape.setPosition(417, 37);
        floor.addActor(tape);

        tntOnFloor = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("tntOnFloor"));
        tntOnFloor.setVisible(false);
        tntOnFloor.setPosition(205, 20);
        floor.addActor(tntOnFloor);

        // The links are symmetric: each half names the other as its part and tnt as the result.
        tape.setPartEntity(tntOnFloor);
        tape.setResultEntity(tnt);
        tntOnFloor.setPartEntity(tape);
        tntOnFloor.setResultEntity(tnt);

        zippo = new Entity(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("zippo"));
        zippo.loadSkeleton("animations/floor039.skel", ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas"), "zippo");
        zippo.setOrigin(49, 6);
        // Like scrap, the skeleton stays off until zippo is used on the placed TNT.
        zippo.setSkeletonActive(false);
        zippo.setPosition(694, 213);
        zippo.addEventListener("onLevelExplode", new Runnable()
        {
            @Override
            public void run()
            {
                AudioManager.getInstance().playSound("explode");
                // The opened box slides 70 right and 30 down over 0.5 s, and the placed TNT fades
                // and is hidden. Smoke flashes in over 0.2 s and out over 0.8 s, and the doors
                // open.
                boxOpened.addAction(Actions.moveBy(70, -30, 0.5f, Interpolation.pow2Out));
                tntView.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tntView.setVisible(false);
                    }
                })));
                smoke.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.fadeOut(0.8f)));
                floor.openDoors();
            }
        });
        floor.addActor(zippo);

        smoke = new ExtendedImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("smoke"));
        smoke.setPosition(116, 118);
        // Smoke starts transparent and ignores touches, so although it is added last and drawn on
        // top, it does not block clicks on tntView or the doors region.
        smoke.setColor(1, 1, 1, 0);
        smoke.setTouchable(Touchable.disabled);
        floor.addActor(smoke);

        // Five hint pages, help00 to help04, each an image followed by its translated text.
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor039.help00"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor039.help01"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor039.help02"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("help/help03"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor039.help03"));

        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor039_.atlas").findRegion("help/help04"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor039.help04"));
    }

    @Override
    public IFloor getFloor()
    {
        return floor;
    }

    private FloorClassic039 floor;
    private Region doorsRegion;
    private ExtendedImage boxClosed, boxOpened, tntView, smoke;
    private Entity scrap, tnt, tape, tntOnFloor, zippo;
}
