/*
 * Builds level 7 on an industrial floor. Tapping the closed box reveals the opened box, tapping
 * that fades in a mini-game group, and the doors open once the mini-game is solved. The mini-game
 * places eight BallHolder tap targets whose left and right links form one closed ring
 * (01-04-07-02-05-08-03-06-01). Two red balls start on holders 06 and 04 and two green balls start
 * on 08 and 02. Every holder tap goes to tapOnHolder, which keeps the selected holder in
 * firstBallHolder and moves its ball only into an empty linked holder, then checks whether the
 * colours have traded places.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorIndustrial;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/* COMPONENTS:
 * - industrial floor
 * - box, boxOpened
 * - mini-game: swap red and green balls along linked holders
 * - help
 */
public class Door007 extends GameScene implements IGameScene {

    private FloorIndustrial floor;
    private Image boxClosed;
    private Image boxOpened;
    /**
     * Holds the field, the holders and the balls, so hiding or fading this group takes the whole
     * puzzle in or out of play at once.
     */
    private Group miniGame;
    private Image field;

    // for mini-game
    private Image greenBall01;
    private Image greenBall02;
    private Image redBall01;
    private Image redBall02;

    /**
     * Square tap target; ball is the Image it currently holds (null when empty), and the two links
     * are the only holders a ball here may move to.
     */
    public class BallHolder extends Region {

        public Image ball;
        public BallHolder linkLeft;
        public BallHolder linkRight;
        /**
         * Keeps the holder reachable inside the listener below, where this would refer to the
         * ClickListener instead.
         */
        private BallHolder self = this;

        public BallHolder(float x, float y) {
            // The given x and y are treated as the centre: 50 is taken off each to pass the corner
            // of a 100 by 100 area, e.g. centre (235, 429) gives corner (185, 379).
            super(x - 50, y - 50, 100, 100);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    tapOnHolder(self);
                    AudioManager.getInstance().playSound("tap");
                }
            });
        }

        public void setLinkLeft(BallHolder link) {
            this.linkLeft = link;
        }

        public void setLinkRight(BallHolder link) {
            this.linkRight = link;
        }

        public void setBall(Image ball) {
            this.ball = ball;
        }

        /**
         * Only drops the reference; the Image stays in miniGame and is animated by the holder that
         * receives it.
         */
        public void removeBall() {
            this.ball = null;
        }
    }

    private BallHolder holder01;
    private BallHolder holder02;
    private BallHolder holder03;
    private BallHolder holder04;
    private BallHolder holder05;
    private BallHolder holder06;
    private BallHolder holder07;
    private BallHolder holder08;

    /**
     * Holder whose ball is selected and pulsing, or null; whenever it is set, that holder still
     * has a ball, because a move clears this field right after emptying the holder.
     */
    private BallHolder firstBallHolder;

    @Override
    public IFloor getFloor() {
        return floor;
    }

    @Override
    public void create() {

        getInventory().setLevelIndex(7);
        floor = new FloorIndustrial(false);
        floor.setNextLevel(Door008.class);
        addActor(floor);

        floor.setLevelIndex(7);

        boxClosed = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("boxClosed"));
        boxClosed.setPosition(29, 279);
        boxClosed.setName("boxClosed");
        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabled so the box opens only once; boxOpened is added later at the same
                // position, so it is drawn over this image and takes the next taps once visible.
                boxClosed.setTouchable(Touchable.disabled);
                boxOpened.setVisible(true);
                boxOpened.addAction(fadeIn(0.5f));
                AudioManager.getInstance().playSound("metalDoor");
            }
        });
        addActor(boxClosed);

        boxOpened = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("boxOpened"));
        boxOpened.setPosition(29, 279);
        boxOpened.setName("boxOpened");
        // Alpha 0 and hidden until the closed box is tapped, so the fadeIn there starts from fully
        // transparent.
        boxOpened.setColor(1, 1, 1, 0);
        boxOpened.setVisible(false);
        boxOpened.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabled after the first tap so the mini-game fade-in is not started again.
                boxOpened.setTouchable(Touchable.disabled);
                miniGame.setVisible(true);
                miniGame.addAction(fadeIn(0.5f));
            }
        });
        addActor(boxOpened);

        miniGame = new Group();
        // Every holder and ball below is positioned inside this group, so their coordinates are
        // relative to (5, 40).
        miniGame.setPosition(5, 40);

        field = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("field"));
        miniGame.addActor(field);

        miniGame.setColor(1, 1, 1, 0);
        miniGame.setVisible(false);
        addActor(miniGame);


        // ball holders. it is region
        holder01 = new BallHolder(235, 429);
        holder02 = new BallHolder(405, 363);
        holder03 = new BallHolder(416, 248);
        holder04 = new BallHolder(405, 131);
        holder05 = new BallHolder(235, 69);
        holder06 = new BallHolder(67, 131);
        holder07 = new BallHolder(57, 248);
        holder08 = new BallHolder(67, 363);


        // assign links
        holder01.setLinkLeft(holder06);
        holder01.setName("h01");
        holder01.setLinkRight(holder04);
        miniGame.addActor(holder01);
        holder02.setLinkLeft(holder07);
        holder02.setName("h02");
        holder02.setLinkRight(holder05);
        miniGame.addActor(holder02);
        holder03.setLinkLeft(holder08);
        holder03.setName("h03");
        holder03.setLinkRight(holder06);
        miniGame.addActor(holder03);
        holder04.setLinkLeft(holder01);
        holder04.setName("h04");
        holder04.setLinkRight(holder07);
        miniGame.addActor(holder04);
        holder05.setLinkLeft(holder02);
        holder05.setName("h05");
        holder05.setLinkRight(holder08);
        miniGame.addActor(holder05);
        holder06.setLinkLeft(holder03);
        holder06.setName("h06");
        holder06.setLinkRight(holder01);
        miniGame.addActor(holder06);
        holder07.setLinkLeft(holder04);
        holder07.setName("h07");
        holder07.setLinkRight(holder02);
        miniGame.addActor(holder07);
        holder08.setLinkLeft(holder05);
        holder08.setName("h08");
        holder08.setLinkRight(holder03);
        miniGame.addActor(holder08);

        // assign balls
        redBall01 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("ballRed"));
        // The origin is centred so the selection pulse shrinks the ball around its middle.
        redBall01.setOrigin(redBall01.getWidth() / 2, redBall01.getHeight() / 2);
        redBall01.setPosition(72 - redBall01.getWidth() / 2, 131 - redBall01.getHeight() / 2);
        // Balls are added after the holders and would catch taps first; making them untouchable
        // lets taps reach the holder underneath.
        redBall01.setTouchable(Touchable.disabled);
        miniGame.addActor(redBall01);
        holder06.setBall(redBall01);

        redBall02 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("ballRed"));
        redBall02.setOrigin(redBall02.getWidth() / 2, redBall02.getHeight() / 2);
        redBall02.setPosition(410 - redBall02.getWidth() / 2, 131 - redBall02.getHeight() / 2);
        redBall02.setTouchable(Touchable.disabled);
        miniGame.addActor(redBall02);
        holder04.setBall(redBall02);

        greenBall01 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("ballGreen"));
        greenBall01.setOrigin(greenBall01.getWidth() / 2, greenBall01.getHeight() / 2);
        greenBall01.setPosition(72 - greenBall01.getWidth() / 2, 363 - greenBall01.getHeight() / 2);
        greenBall01.setTouchable(Touchable.disabled);
        miniGame.addActor(greenBall01);
        holder08.setBall(greenBall01);

        greenBall02 = new Image(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("ballGreen"));
        greenBall02.setOrigin(greenBall02.getWidth() / 2, greenBall02.getHeight() / 2);
        greenBall02.setPosition(410 - greenBall02.getWidth() / 2, 363 - greenBall02.getHeight() / 2);
        greenBall02.setTouchable(Touchable.disabled);
        miniGame.addActor(greenBall02);
        holder02.setBall(greenBall02);

        // add help
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("help/help00"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor007.help00"));
        getTutorialContainer().insertImage(ResourcesManager.getInstance().<TextureAtlas>get("gfx/floors/floor007_.atlas").findRegion("help/help01"));
        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor007.help01"));
    }

    /**
     * Handles both halves of a move: a tap on a filled holder selects its ball, and a following
     * tap on an empty linked holder moves that ball there.
     */
    public void tapOnHolder(BallHolder holder) {
        if (holder.ball != null) {
            // Stops the pulse on the earlier selection, which may be this same holder, so a second
            // repeat action never stacks on a ball.
            if (firstBallHolder != null) {
                // clear previous pressed ball
                firstBallHolder.ball.clearActions();
                firstBallHolder.ball.setScale(1f);
            }
            // ball pressed
            firstBallHolder = holder;
            // repeat(-1) pulses without end; only clearActions in this method stops it.
            holder.ball.addAction(repeat(-1, sequence(
                    scaleTo(0.8f, 0.8f, 0.3f, Interpolation.exp10Out),
                    scaleTo(1f, 1f, 0.3f, Interpolation.exp10Out)
            )));
        } else if (firstBallHolder != null) {
            // Any empty holder that is not linked to the selected one is ignored, and the
            // selection keeps pulsing.
            if (firstBallHolder.linkRight.equals(holder) || firstBallHolder.linkLeft.equals(holder)) {
                firstBallHolder.ball.clearActions();
                firstBallHolder.ball.setScale(1f);
                // move ball to the free linked holder
                holder.ball = firstBallHolder.ball;
                // Target is the holder centre less half the ball size, plus 5 on x, e.g. holder07
                // centred at 57 puts the ball's centre at 62.
                holder.ball.addAction(sequence(
                        moveTo(holder.getX() + holder.getWidth() / 2 - holder.ball.getWidth() / 2 + 5, holder.getY() + holder.getHeight() / 2 - holder.ball.getHeight() / 2, 0.1f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // solved when red and green balls have swapped places
                                if (holder08.ball != null && (holder08.ball.equals(redBall01) || holder08.ball.equals(redBall02))) {
                                    if (holder02.ball != null && (holder02.ball.equals(redBall01) || holder02.ball.equals(redBall02))) {
                                        if (holder06.ball != null && (holder06.ball.equals(greenBall01) || holder06.ball.equals(greenBall02))) {
                                            if (holder04.ball != null && (holder04.ball.equals(greenBall01) || holder04.ball.equals(greenBall02))) {
                                                // Fades the puzzle out and then hides it so its
                                                // holders stop taking taps before the doors open.
                                                miniGame.addAction(sequence(
                                                        fadeOut(0.5f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                miniGame.setVisible(false);
                                                                floor.openDoors();
                                                            }
                                                        })
                                                ));
                                            }
                                        }
                                    }

                                }
                            }
                        })
                ));

                // remove ball from previous holder
                firstBallHolder.removeBall();

                // Clears the selection so an empty holder tapped next does nothing until another
                // ball is chosen.
                firstBallHolder = null;
            }
        }
    }
}
