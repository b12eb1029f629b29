/*
 * Runs a puzzle level in which the player selects a wand from the inventory and traces patterns
 * across eight lamps arranged in a circle, and clearing four patterns in a row opens the doors.
 * create builds the scene: the books, a touch field holding the lamps, four closed rings of
 * SpellPart that describe the patterns, the wand item with a wand image that follows the finger,
 * and the help pages. Touch and drag events light any lamp the finger reaches. Each Light.activate
 * calls back into activateLight, which checks the lamp against the current ring. resetCurrentSpell
 * clears the lamps and the ring when a stroke ends, goes wrong or succeeds, and currentSpell is
 * the shared state that advances through the four rings.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.taldavo.locked_doors2.entities.Entity;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Particle;
import com.taldavo.locked_doors2.entities.floors.FloorMagic;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class Door020 extends GameScene implements IGameScene {

    private ExtendedImage book00;
    private ExtendedImage book01;
    private ExtendedImage book02;
    /**
     * True while a wand stroke may still light lamps. It is set on touchDown when the wand is
     * selected and cleared on touchUp, on a wrong lamp and on a finished pattern, and drag ignores
     * input while it is false.
     */
    private boolean isSpellEntering;
    private Group magicField;
    /**
     * Image of the wand that follows the finger during a stroke and is transparent and untouchable
     * otherwise; wandEntity is the item whose selection in the inventory enables strokes.
     */
    private ExtendedImage wand;
    private Entity wandEntity;
    private Light l00;
    private Light l01;
    private Light l02;
    private Light l03;
    private Light l04;
    private Light l05;
    private Light l06;
    private Light l07;
    private SpellPart spell00;
    private SpellPart spell01;
    private SpellPart spell02;
    private SpellPart spell03;
    /**
     * Head of the ring under test. It moves from spell00 to spell03 as each ring is completed, and
     * every ring walk starts and stops at this node.
     */
    private SpellPart currentSpell;
    private FloorMagic floor;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {
        getInventory().setLevelIndex(20);

        floor = new FloorMagic(false);
        floor.setNextLevel(Door021.class);
        addActor(floor);
        floor.setLevelIndex(20);

        isSpellEntering = false;

        book00 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("book00"));
        floor.addActor(book00);

        book01 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("book01"));
        // book01 and book02 start fully transparent and fade in after the first and third patterns
        // are completed.
        book01.setColor(1, 1, 1, 0);
        floor.addActor(book01);

        book02 = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("book02"));
        book02.setColor(1, 1, 1, 0);
        floor.addActor(book02);

        magicField = new Group();
        // Touch area for the strokes. Listener x and y arrive in this group's local coordinates,
        // which is the same space the lamps are placed in, so distances can be compared directly.
        magicField.setSize(480, 600);
        magicField.addListener(new DragListener() {

            // Lights any unlit lamp whose centre lies within 30 units of the touch. For example, a
            // touch at (250, 540) is about 13.4 from l00 at (238, 546), so it lights l00.
            // Neighbouring lamps are about 140 apart, so one point reaches at most one lamp, and
            // skipping lit lamps means each lamp calls activateLight at most once per stroke.
            private void checkLights(float x, float y) {
                if (Vector2.dst(x, y, l00.getX(), l00.getY()) <= 30 &&
                        !l00.isActive()) {
                    l00.activate();
                }
                if (Vector2.dst(x, y, l01.getX(), l01.getY()) <= 30 &&
                        !l01.isActive()) {
                    l01.activate();
                }
                if (Vector2.dst(x, y, l02.getX(), l02.getY()) <= 30 &&
                        !l02.isActive()) {
                    l02.activate();
                }
                if (Vector2.dst(x, y, l03.getX(), l03.getY()) <= 30 &&
                        !l03.isActive()) {
                    l03.activate();
                }
                if (Vector2.dst(x, y, l04.getX(), l04.getY()) <= 30 &&
                        !l04.isActive()) {
                    l04.activate();
                }
                if (Vector2.dst(x, y, l05.getX(), l05.getY()) <= 30 &&
                        !l05.isActive()) {
                    l05.activate();
                }
                if (Vector2.dst(x, y, l06.getX(), l06.getY()) <= 30 &&
                        !l06.isActive()) {
                    l06.activate();
                }
                if (Vector2.dst(x, y, l07.getX(), l07.getY()) <= 30 &&
                        !l07.isActive()) {
                    l07.activate();
                }
            }

            private void updateWandPosition(float x, float y) {
                // Clearing first keeps rapid drag events from stacking moves. The target subtracts
                // the origin so that the wand's origin point lands on the touch, and the two
                // rotations give a 6-degree wobble over 0.2 seconds.
                wand.clearActions();
                wand.addAction(Actions.parallel(Actions.moveTo(x - wand.getOriginX(), y - wand.getOriginY(), 0.2f, Interpolation.pow2Out),
                        Actions.sequence(Actions.rotateTo(6, 0.1f),
                                Actions.rotateTo(0, 0.1f))));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Reacts only when the selected inventory item is the wand. checkLights also runs
                // here, so a plain tap on a lamp counts without any dragging.
                if (getInventory().getActiveCell() != null &&
                        getInventory().getActiveCell().getEntity().equals(wandEntity)) {
                    checkLights(x, y);
                    isSpellEntering = true;
                    updateWandPosition(x, y);
                    wand.setColor(Color.WHITE);
                }
                // Returning the parent's result keeps DragListener tracking the pointer, so drag
                // and touchUp reach this listener.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (getInventory().getActiveCell() != null &&
                        getInventory().getActiveCell().getEntity().equals(wandEntity)) {
                    // Lifting the finger throws away any partial pattern, so each pattern has to
                    // be drawn in a single stroke.
                    resetCurrentSpell();
                    isSpellEntering = false;
                    updateWandPosition(x, y);
                    wand.setColor(1, 1, 1, 0);
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The isSpellEntering check stops a stroke that already hit a wrong lamp from
                // lighting more lamps until the next touchDown.
                if (getInventory().getActiveCell() != null &&
                        getInventory().getActiveCell().getEntity().equals(wandEntity) &&
                        isSpellEntering) {
                    checkLights(x, y);
                    updateWandPosition(x, y);
                }
                super.drag(event, x, y, pointer);
            }
        });

        // The eight lamps sit on a circle of radius about 184 around (238, 362) and are numbered
        // clockwise from the top. Each name is the string that SpellPart values are compared with.
        l00 = new Light(238, 546);
        l00.setName("0");
        magicField.addActor(l00);
        l01 = new Light(368, 492);
        l01.setName("1");
        magicField.addActor(l01);
        l02 = new Light(421, 362);
        l02.setName("2");
        magicField.addActor(l02);
        l03 = new Light(368, 231);
        l03.setName("3");
        magicField.addActor(l03);
        l04 = new Light(238, 179);
        l04.setName("4");
        magicField.addActor(l04);
        l05 = new Light(108, 232);
        l05.setName("5");
        magicField.addActor(l05);
        l06 = new Light(54, 362);
        l06.setName("6");
        magicField.addActor(l06);
        l07 = new Light(108, 492);
        l07.setName("7");
        magicField.addActor(l07);

        floor.addActor(magicField);

        // Each pattern is a closed ring of lamp names whose last part points back to the first. A
        // pattern can therefore start at any of its lamps but must follow the ring's order:
        // spell00 runs 0, 3, 7, 1, 5, so starting at 1 gives 1, 5, 0, 3, 7.
        spell00 = new SpellPart("0");
        spell00.setNext(new SpellPart("3"));
        spell00.getNext().setNext(new SpellPart("7"));
        spell00.getNext().getNext().setNext(new SpellPart("1"));
        spell00.getNext().getNext().getNext().setNext(new SpellPart("5"));
        spell00.getNext().getNext().getNext().getNext().setNext(spell00);
        // Only spell00 starts as the current ring; the other rings wait until their predecessor is
        // done.
        currentSpell = spell00;

        spell01 = new SpellPart("0");
        spell01.setNext(new SpellPart("1"));
        spell01.getNext().setNext(new SpellPart("5"));
        spell01.getNext().getNext().setNext(new SpellPart("4"));
        spell01.getNext().getNext().getNext().setNext(new SpellPart("3"));
        spell01.getNext().getNext().getNext().getNext().setNext(new SpellPart("7"));
        spell01.getNext().getNext().getNext().getNext().getNext().setNext(spell01);

        // spell02 advances three lamps each step, giving 0, 3, 6, 1, 4, 7, 2, 5 modulo 8. It is
        // the only ring that uses all eight lamps.
        spell02 = new SpellPart("0");
        spell02.setNext(new SpellPart("3"));
        spell02.getNext().setNext(new SpellPart("6"));
        spell02.getNext().getNext().setNext(new SpellPart("1"));
        spell02.getNext().getNext().getNext().setNext(new SpellPart("4"));
        spell02.getNext().getNext().getNext().getNext().setNext(new SpellPart("7"));
        spell02.getNext().getNext().getNext().getNext().getNext().setNext(new SpellPart("2"));
        spell02.getNext().getNext().getNext().getNext().getNext().getNext().setNext(new SpellPart("5"));
        spell02.getNext().getNext().getNext().getNext().getNext().getNext().getNext().setNext(spell02);

        spell03 = new SpellPart("0");
        spell03.setNext(new SpellPart("3"));
        spell03.getNext().setNext(new SpellPart("1"));
        spell03.getNext().getNext().setNext(new SpellPart("4"));
        spell03.getNext().getNext().getNext().setNext(new SpellPart("7"));
        spell03.getNext().getNext().getNext().getNext().setNext(new SpellPart("5"));
        spell03.getNext().getNext().getNext().getNext().getNext().setNext(spell03);

        wandEntity = new Entity(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("wand"));
        wandEntity.setPosition(10, -10);
        floor.addActor(wandEntity);

        wand = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("wand"));
        // The origin is the point that updateWandPosition places under the finger and the pivot of
        // the wobble.
        wand.setOrigin(35, 138);
        wand.setColor(1, 1, 1, 0);
        wand.setTouchable(Touchable.disabled);
        floor.addActor(wand);

        // Help pages are added in this order: one image, two texts, then four images.
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor020.help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor020.help01"));
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("help/help01"));
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("help/help02"));
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("help/help03"));
        getTutorialContainer().insertImage(
                ((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("help/help04"));
    }

    /**
     * Hides the wand, fades out all eight lamps and clears every part of the current ring. The
     * do-while follows next links from currentSpell until it returns to that node, which relies on
     * the ring being closed.
     */
    public void resetCurrentSpell() {
        wand.setColor(1, 1, 1, 0);
        l00.deactivate();
        l01.deactivate();
        l02.deactivate();
        l03.deactivate();
        l04.deactivate();
        l05.deactivate();
        l06.deactivate();
        l07.deactivate();
        SpellPart nextSpellPart = currentSpell;
        do {
            nextSpellPart.deactivate();
            nextSpellPart = nextSpellPart.getNext();
        } while (!nextSpellPart.equals(currentSpell));
    }

    /**
     * Checks a newly lit lamp against the current ring. A single pass records the end of the run
     * traced so far, meaning the active part whose successor is still inactive, and also the part
     * named like the lamp. If nothing is active yet, any lamp in the ring starts the run;
     * otherwise only the successor of the run's end is accepted. Any other lamp plays the error
     * sound, ends the stroke and clears everything. For example, with 0 and 3 of spell00 lit, lamp
     * 7 is accepted and lamp 1 causes a reset.
     */
    public void activateLight(Light light) {
        SpellPart lastActiveSpell = null;
        SpellPart lightSpellPart = null;
        SpellPart nextSpellPart = currentSpell;
        do {
            if (nextSpellPart.isActive() && !nextSpellPart.getNext().isActive()) {
                lastActiveSpell = nextSpellPart;
            }
            if (nextSpellPart.value.equals(light.getName())) {
                lightSpellPart = nextSpellPart;
            }
            nextSpellPart = nextSpellPart.getNext();
        } while (!nextSpellPart.equals(currentSpell));
        if (lastActiveSpell != null) {
            Gdx.app.log("Last", lastActiveSpell.value);
        }
        if (lastActiveSpell == null) {
            if (lightSpellPart != null) {
                lightSpellPart.activate();
            } else {
                isSpellEntering = false;
                AudioManager.getInstance().playSound("error");
                resetCurrentSpell();
            }
        } else {
            if (lastActiveSpell.getNext().value.equals(light.getName())) {
                lastActiveSpell.getNext().activate();
            } else {
                isSpellEntering = false;
                AudioManager.getInstance().playSound("error");
                resetCurrentSpell();
            }
        }
        // After the first walk, nextSpellPart is back at currentSpell. This second walk therefore
        // covers the whole ring once and reports it complete only if every part is active.
        boolean isSpellComplete = true;
        do {
            if (!nextSpellPart.isActive()) {
                isSpellComplete = false;
            }
            nextSpellPart = nextSpellPart.getNext();
        } while (!nextSpellPart.equals(currentSpell));
        // The ring is cleared before currentSpell moves on, because resetCurrentSpell works on the
        // current ring. The next ring's parts are already inactive since nothing has touched them.
        if (isSpellComplete) {
            AudioManager.getInstance().playSound("success");
            isSpellEntering = false;
            resetCurrentSpell();
            Particle magic = new Particle("particles/magicBook.p", "gfx", 1, 1);
            magic.setRemoveOnComplete(true);
            magic.setPosition(100, 150);
            floor.addActor(magic);
            // After spell00 book01 fades in, and after spell02 book02 fades in. After spell03 the
            // doors open and the touch field stops taking input, which leaves currentSpell on
            // spell03.
            if (currentSpell.equals(spell00)) {
                currentSpell = spell01;
                book01.addAction(Actions.fadeIn(1));
            } else if (currentSpell.equals(spell01)) {
                currentSpell = spell02;
            } else if (currentSpell.equals(spell02)) {
                currentSpell = spell03;
                book02.addAction(Actions.fadeIn(1));
            } else if (currentSpell.equals(spell03)) {
                floor.openDoors();
                magicField.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * A lamp made of an off image that is always shown, with an on image on top whose alpha fades
     * in and out. Both images are offset by minus their origin, so the group's position is the
     * lamp's centre, which is the point checkLights measures from.
     */
    private class Light extends Group {

        private ExtendedImage lightOff;
        private ExtendedImage lightOn;
        private boolean active;

        public Light(float x, float y) {
            setPosition(x, y);
            active = false;
            lightOff = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("inactiveLight"));
            lightOff.setOrigin(lightOff.getWidth() / 2f, lightOff.getHeight() / 2f);
            lightOff.setPosition(-lightOff.getOriginX(), -lightOff.getOriginY());
            lightOff.setTouchable(Touchable.disabled);
            addActor(lightOff);
            lightOn = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor020_.atlas")).findRegion("activeLight"));
            lightOn.setOrigin(lightOn.getWidth() / 2f, lightOn.getHeight() / 2f);
            lightOn.setPosition(-lightOn.getOriginX(), -lightOn.getOriginY());
            lightOn.setColor(1, 1, 1, 0);
            lightOn.setTouchable(Touchable.disabled);
            addActor(lightOn);
        }

        public boolean isActive() {
            return active;
        }

        /**
         * The flag is set before calling activateLight, so that a reset triggered inside that call
         * leaves the lamp off again.
         */
        public void activate() {
            AudioManager.getInstance().playSound("spell");
            active = true;
            lightOn.addAction(Actions.fadeIn(0.3f));
            activateLight(this);
        }

        /**
         * Only the on image fades out. The off image beneath stays visible, so the lamp returns to
         * its unlit look.
         */
        public void deactivate() {
            active = false;
            lightOn.addAction(Actions.fadeOut(0.3f));
        }
    }

    /**
     * One node of a pattern ring: value is compared with a lamp name, active marks the node as
     * traced in the current stroke, and next links the nodes into the closed loop built in create.
     */
    private class SpellPart {

        private String value;
        private boolean active;
        private SpellPart next;

        public SpellPart(String value) {
            this.value = value;
        }

        public boolean isActive() {
            return active;
        }

        public void activate() {
            active = true;
        }

        public void deactivate() {
            active = false;
        }

        public void setNext(SpellPart next) {
            this.next = next;
        }

        public SpellPart getNext() {
            return next;
        }
    }
}
