/*
 * Runs one puzzle floor as a chain of click handlers that unlock each other. Tearing the poster
 * uncovers a safe. The scrap opens the safe, which reveals the jack and makes the elevator doors
 * clickable. The scrap then pries the doors apart, and the jack set in the gap spreads them fully.
 * Skeleton animations on scrapView and jackMechanism drive the middle steps, and their named
 * events run the follow-up changes. The shared isDoorsOpened flag and the Touchable state of each
 * actor decide which click is accepted at each stage, ending with the level marked complete and
 * the elevator leading to Door036.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedGroup;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * The scene also acts as its own floor: getFloor returns this instance.
 */
public class Door035 extends GameScene implements IGameScene, IFloor {

    private Image background; // фон
    private Image doorLeft, doorRight; // левая и правая части лифта
    private Region doorsRegion; // область между дверями
    private Image arrow;
    private ExtendedImage elevator;

    private ExtendedImage poster, posterBroken; // плакат
    private ExtendedImage safe; // сейф
    private Entity scrap, jack; // лом и домкрат
    /**
     * Set when the scrap is first used on the doors. It blocks a second prying and lets the jack
     * be placed.
     */
    private Boolean isDoorsOpened;

    private ExtendedGroup jackMechanism;
    private ExtendedImage jackMechLeft, jackMechCenter, jackMechRight;

    private ExtendedImage buttonOff;
    /**
     * Skeleton-driven scrap animation whose events finish both the safe opening and the door
     * prying.
     */
    private ExtendedImage scrapView;

    @Override
    public void create() {
        getInventory().setLevelIndex(35);
        setLevelIndex(35);
        // Reset on every create so a rebuilt scene starts with the doors shut.
        isDoorsOpened = false;

        elevator = new ExtendedImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas"))
                        .findRegion("elevator"));
        elevator.setPosition(119, 171);
        // Stays unclickable until the jack sequence finishes and enables it.
        elevator.setTouchable(Touchable.disabled);
        elevator.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("wind");
                SceneManager.getInstance().changeScene(Door036.class);
            }
        });
        addActor(elevator);

        arrow = new Image(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas"))
                .findRegion("arrow"));
        arrow.setTouchable(Touchable.disabled);
        arrow.setPosition(200, 180);
        // One loop lasts 1.3 s. The arrow moves from y 180 to 220 in 0.1 s and fades in over 0.2
        // s, then steps to 260 and 300 with 0.2 s pauses and fades out. The x of 200 is read once
        // here, when the actions are built.
        arrow.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        Actions.moveTo(arrow.getX(), 220, 0.1f, Interpolation.pow2),
                        Actions.fadeIn(0.2f),
                        Actions.delay(0.2f),
                        Actions.moveTo(arrow.getX(), 260, 0.1f, Interpolation.pow2),
                        Actions.delay(0.2f),
                        Actions.moveTo(arrow.getX(), 300, 0.1f, Interpolation.pow2),
                        Actions.delay(0.2f),
                        Actions.fadeOut(0.2f)
                )));
        addActor(arrow);

        doorLeft = new Image(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas"))
                        .findRegion("doorLeft"));
        doorLeft.setPosition(133, 174);
        // Both door halves share doorClickListener and stay disabled until the onSafeOpened event
        // enables them.
        doorLeft.addListener(doorClickListener);
        doorLeft.setTouchable(Touchable.disabled);
        addActor(doorLeft);
        doorRight = new Image(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas"))
                        .findRegion("doorRight"));
        doorRight.setPosition(240, 174);
        doorRight.addListener(doorClickListener);
        doorRight.setTouchable(Touchable.disabled);
        addActor(doorRight);

        // Added after the elevator and doors, so it is drawn over them. Being untouchable, it lets
        // clicks reach the actors beneath it.
        background = new Image(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/classic.atlas"))
                        .findRegion("background"));
        background.setTouchable(Touchable.disabled);
        addActor(background);

        // регион между дверьми лифта, чтобы вставлять домкрат между ними
        doorsRegion = new Region(134, 173, 214, 265);
        doorsRegion.setVisible(false);
        doorsRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Accepts only the jack, and only after the scrap has already opened the gap.
                if (getInventory().getActiveCell() != null
                        && getInventory().getActiveCell().getEntity().equals(jack)
                        && isDoorsOpened) {
                    AudioManager.getInstance().playSound("windInventory");
                    doorLeft.setTouchable(Touchable.disabled);
                    doorRight.setTouchable(Touchable.disabled);
                    // From here jackMechanism's own click listener carries the sequence on.
                    jackMechanism.play("placeJack", false);
                    doorsRegion.setVisible(false);
                }
            }
        });
        addActor(doorsRegion);

        // Scenery only: it has no listener.
        buttonOff = new ExtendedImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor001_.atlas"))
                        .findRegion("buttonOff"));
        buttonOff.setPosition(80, 300);
        addActor(buttonOff);

        safe = new ExtendedImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                        .findRegion("safe"));
        safe.setCenteredPosition(414, 343);
        // Only the scrap opens the safe. Disabling the safe before the animation makes a repeated
        // click do nothing.
        safe.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().getActiveCell() != null
                        && getInventory().getActiveCell().getEntity().equals(scrap)) {
                    AudioManager.getInstance().playSound("windInventory");
                    safe.setTouchable(Touchable.disabled);
                    scrapView.play("safeOpen", false);
                }
            }
        });
        addActor(safe);
        // Added after the safe and centred almost on it (415,351 against 414,343), so it covers
        // the safe until torn away.
        poster = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("poster"));
        poster.setCenteredPosition(415, 351);
        poster.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("paper");
                // Starting at alpha 0 lets posterBroken cross-fade in over the same 0.3 s in which
                // the poster fades out.
                posterBroken.setColor(1, 1, 1, 0);
                posterBroken.setVisible(true);
                poster.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Hidden only after the fade ends, so from then on it no longer
                                // receives clicks.
                                poster.setVisible(false);
                            }
                        })));
                posterBroken.addAction(Actions.fadeIn(0.3f));
            }
        });
        addActor(poster);
        posterBroken = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("posterBroken"));
        posterBroken.setCenteredPosition(404, 250);
        posterBroken.setVisible(false);
        addActor(posterBroken);

        scrap = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("scrap"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Lowered by 200 before it is handed to the inventory.
                scrap.setY(scrap.getY() - 200);
                scrap.pushToInventory();
            }
        });
        scrap.setCenteredPosition(18, 200);
        addActor(scrap);
        jack = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("jackSafe"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                jack.setY(jack.getY() - 200);
                jack.pushToInventory();
            }
        });
        // Inside the safe the jack shows the jackSafe region; once picked up, the inventory shows
        // the jack region instead.
        jack.setRegionOnPick(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("jack"));
        jack.setVisible(false);
        jack.setPosition(safe.getX() + 16, safe.getY() + 14);
        addActor(jack);

        scrapView = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("scrap"));
        // Uses the "scrap" skeleton from the same file that jackMechanism uses for "jack".
        scrapView.loadSkeleton("animations/floor035.skel",
                (TextureAtlas) ResourcesManager.getInstance()
                        .get("gfx/floors/floor035_.atlas"), "scrap");
        scrapView.setOrigin(44, 47);
        // Fired by the safeOpen animation. It swaps in the opened-safe image, shows the jack and
        // makes the doors clickable for the prying step.
        scrapView.addEventListener("onSafeOpened", new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().playSound("clunk");
                safe.setDrawable(new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance()
                        .get("gfx/floors/floor035_.atlas")).findRegion("safeOpened")));
                jack.setVisible(true);

                doorLeft.setTouchable(Touchable.enabled);
                doorRight.setTouchable(Touchable.enabled);
            }
        });
        // Fired by the doorsOpen animation. By then isDoorsOpened is already true.
        scrapView.addEventListener("onDoorsOpened", new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().playSound("scrap");
                // Opens a 96-pixel gap: each half moves 48 outward in 0.3 s.
                doorLeft.addAction(Actions.moveBy(-48, 0, 0.3f, Interpolation.pow2Out));
                doorRight.addAction(Actions.moveBy(48, 0, 0.3f, Interpolation.pow2Out));
                // The doors become clickable again, but doorClickListener now ignores them because
                // isDoorsOpened is true.
                doorLeft.setTouchable(Touchable.enabled);
                doorRight.setTouchable(Touchable.enabled);
            }
        });
        addActor(scrapView);
        jackMechanism = new ExtendedGroup();
        // Clicking the placed jack spreads the doors and finishes the level.
        jackMechanism.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("scrap");
                jackMechLeft.addAction(Actions.moveBy(-50, 0, 1, Interpolation.pow2Out));
                jackMechRight.addAction(Actions.moveBy(50, 0, 1, Interpolation.pow2Out));
                // The doors move a further 50 each, so each half ends 98 from where it started.
                doorLeft.addAction(Actions.moveBy(-50, 0, 1, Interpolation.pow2Out));
                doorRight.addAction(Actions.moveBy(50, 0, 1, Interpolation.pow2Out));
                // Disabled at once so the spread cannot be triggered twice.
                jackMechanism.setTouchable(Touchable.disabled);
                // The 1 s delay waits for the spread to finish. The jack then sinks 50 and fades
                // out over 1 s, so the run block fires about 2 s after the click.
                jackMechanism.addAction(Actions.sequence(
                        Actions.delay(1), Actions.parallel(
                                Actions.moveBy(0, -50, 1, Interpolation.pow2Out),
                                Actions.fadeOut(1)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("success");
                                // Records floor 35 as solved, then enables the elevator that leads
                                // to Door036.
                                PreferencesManager.getInstance().setDoorAsComplete(35);
                                elevator.setTouchable(Touchable.enabled);
                            }
                        })));
            }
        });
        jackMechanism.loadSkeleton("animations/floor035.skel",
                (TextureAtlas) ResourcesManager.getInstance()
                        .get("gfx/floors/floor035_.atlas"), "jack");
        jackMechLeft = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance()
                .get("gfx/floors/floor035_.atlas")).findRegion("jackPart"));
        jackMechLeft.setPosition(17, 13);
        jackMechanism.addActor(jackMechLeft);
        jackMechRight = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance()
                .get("gfx/floors/floor035_.atlas")).findRegion("jackPart"));
        // With the origin at half width and a scaleX of -1, the right part is mirrored in place to
        // face the left part.
        jackMechRight.setOrigin(jackMechRight.getWidth() / 2, 0f);
        jackMechRight.setScaleX(-1f);
        jackMechRight.setPosition(48, 13);
        jackMechanism.addActor(jackMechRight);
        jackMechCenter = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance()
                .get("gfx/floors/floor035_.atlas")).findRegion("jack"));
        // Added last, so the centre piece is drawn over both side parts.
        jackMechanism.addActor(jackMechCenter);
        // Gives the group the centre piece's bounds, so clicks inside that area reach the group's
        // listener.
        jackMechanism.setSize(jackMechCenter.getWidth(), jackMechCenter.getHeight());
        jackMechanism.setOrigin(74 / 2f, 45 / 2f);
        addActor(jackMechanism);

        // Three image and text hint pairs, shown in the order they are inserted.
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                        .findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor035.help00"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor035.help01"));
        getTutorialContainer().insertImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor035_.atlas"))
                .findRegion("help/help02"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor035.help02"));
    }

    @Override
    public void setNextLevel(Class targetScene) {

    }

    @Override
    public Class getNextLevel() {
        // Matches the scene the elevator click opens.
        return Door036.class;
    }

    /**
     * A single listener shared by both door halves, so either half starts the prying.
     */
    private ClickListener doorClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (getInventory().getActiveCell() != null
                    && getInventory().getActiveCell().getEntity().equals(scrap)
                    && !isDoorsOpened) {
                AudioManager.getInstance().playSound("windInventory");
                doorLeft.setTouchable(Touchable.disabled);
                doorRight.setTouchable(Touchable.disabled);
                scrapView.play("doorsOpen", false);
                doorsRegion.setVisible(true);
                // The flag is set right away, not when the animation ends, so a second scrap click
                // during the animation is refused.
                isDoorsOpened = true;
            }
        }
    };

    @Override
    public IFloor getFloor() {
        return this;
    }

    @Override
    public void openDoors() {

    }
}
