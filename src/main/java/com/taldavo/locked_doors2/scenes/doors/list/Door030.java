/*
 * Runs a vertical space-shooter minigame that must be won to open this level's doors. `create`
 * builds the floor, a controller image and a paused minigame group. The group holds a backdrop,
 * planets, drifting stars, a `spaceObjects` layer where the player's ship, enemies, asteroids and
 * laser shots collide, and a drag region that steers the ship. Clicking the controller shows and
 * unpauses the group; `act` then feeds pooled asteroids every 2 s and an enemy wave every 10 s
 * while `isReadyForEnemies` holds. Destroying every enemy of waves 0, 1 and 2 opens the doors, and
 * losing the ship rewinds everything to wave 0.
 */
package com.taldavo.locked_doors2.scenes.doors.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.taldavo.locked_doors2.entities.ExtendedImage;
import com.taldavo.locked_doors2.entities.Region;
import com.taldavo.locked_doors2.entities.floors.FloorSpace;
import com.taldavo.locked_doors2.entities.floors.IFloor;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

import java.util.Stack;

public class Door030 extends GameScene implements IGameScene, IFullscreenAdsScene {
    /**
     * Contract for anything in `spaceObjects` that collision checks can hit. Lasers and asteroids
     * compare their own `getBounds` with each target's and call `destroy` on both on overlap.
     * Several implementations return a rectangle far off-screen to make themselves temporarily
     * unhittable.
     */
    private interface IDestroyable {
        public void destroy();
        public Rectangle getBounds();
    }

    /**
     * Pooled explosion sprite stepping through `explosionFrame00` to `explosionFrame13`, then
     * removing itself and pushing back onto `explosions`. It uses the scene's frame drawables, so
     * instances can only be built after `create` has loaded them.
     */
    private class Explosion extends Image {
        private int currentFrame;
        private float frameSwitchTimer;

        public Explosion() {
            super(explosionFrame00);
            setOrigin(this.getWidth() / 2, this.getHeight() / 2);
            currentFrame = 0;
            frameSwitchTimer = 0f;
        }

        /**
         * The timer is zeroed only when the last frame is passed, so the first switch waits 0.5 s
         * and, from then on, every act call advances one frame while the timer stays at or above
         * 0.5. Reaching `currentFrame` 14 returns the sprite to the pool.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            frameSwitchTimer += delta;
            if (frameSwitchTimer >= 0.5f) {
                currentFrame++;
                switch (currentFrame) {
                    case 1:
                        setDrawable(explosionFrame01);
                        break;
                    case 2:
                        setDrawable(explosionFrame02);
                        break;
                    case 3:
                        setDrawable(explosionFrame03);
                        break;
                    case 4:
                        setDrawable(explosionFrame04);
                        break;
                    case 5:
                        setDrawable(explosionFrame05);
                        break;
                    case 6:
                        setDrawable(explosionFrame06);
                        break;
                    case 7:
                        setDrawable(explosionFrame07);
                        break;
                    case 8:
                        setDrawable(explosionFrame08);
                        break;
                    case 9:
                        setDrawable(explosionFrame09);
                        break;
                    case 10:
                        setDrawable(explosionFrame10);
                        break;
                    case 11:
                        setDrawable(explosionFrame11);
                        break;
                    case 12:
                        setDrawable(explosionFrame12);
                        break;
                    case 13:
                        setDrawable(explosionFrame13);
                        break;
                    case 14:
                        // Rewinds to frame 00 and its timer before going back to the pool, so the
                        // next pop starts the animation from the beginning.
                        currentFrame = 0;
                        frameSwitchTimer = 0f;
                        setDrawable(explosionFrame00);
                        remove();
                        explosions.push(this);
                        break;
                }
            }
        }
    }

    private class Planet extends ExtendedImage {
        public Planet(TextureRegion region) {
            super(region);
        }
    }

    /**
     * Background star that falls at its own speed and respawns above the view, giving a parallax
     * scroll. Each of the 100 stars gets a random position, scale, rotation, tint and alpha.
     */
    private class Star extends ExtendedImage {
        private float speed;

        private Star() {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("star"));
            // The starting y spans 0 to 1000, beyond the 600-high view, so stars begin spread over
            // and above the screen rather than in one row.
            setPosition(MathUtils.random(0, 480), MathUtils.random(0, 1000));
            setScale(MathUtils.random(0.3f, 1f));
            setOrigin(this.getWidth() / 2, this.getHeight() / 2);
            setRotation(MathUtils.random(0, 360));
            speed = MathUtils.random(50f, 250f);
            this.setColor(
                    MathUtils.random(0.7f, 1f),
                    MathUtils.random(0.7f, 1f),
                    MathUtils.random(0.7f, 1f),
                    MathUtils.random(0.5f, 1f)
            );
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            moveBy(0, -speed * delta);
            // Once a star falls to y -50 it jumps back to y 650–1000, just above the 600-high
            // view. It gets a fresh x but keeps its speed and look.
            if (getY() <= -50) {
                setPosition(MathUtils.random(0, 480), MathUtils.random(650, 1000));
            }
        }
    }

    /**
     * Pooled laser bolt used by both sides. GREEN bolts come from the ship and travel up; RED
     * bolts come from enemies and travel down. Each frame the bolt checks itself against every
     * hittable object, then moves, and returns to `laserShots` when it hits something or leaves
     * the screen.
     */
    private class LaserShot extends Image implements IDestroyable {
        private final float DEFAULT_VELOCITY = 500f;
        private float velocity;
        private Rectangle bounds;
        private LaserShotType type;

        private LaserShot() {
            super(lGreen);
            setOrigin(this.getWidth()/2, this.getHeight()/2);
            velocity = DEFAULT_VELOCITY;
            bounds = new Rectangle(0, 0, 7, 32);
            type = LaserShotType.GREEN;
        }

        /**
         * Must be called on every reuse from the pool, because it sets both the drawable and the
         * sign of the velocity. Example: RED gives -500, so a bolt moves 500 px per second
         * downward.
         */
        public void setType(LaserShotType type) {
            this.type = type;
            switch (type) {
                case GREEN:
                    velocity = DEFAULT_VELOCITY;
                    setDrawable(lGreen);
                    break;
                case RED:
                    velocity = -DEFAULT_VELOCITY;
                    setDrawable(lRed);
                    break;
            }
        }

        public LaserShotType getType() {
            return type;
        }

        /**
         * Friendly fire is skipped: green bolts pass through the ship and red bolts pass through
         * enemies. Any other overlap, including a green bolt meeting a red one or an asteroid,
         * destroys both parties.
         */
        @Override
        public void act(float delta) {
            for (Actor target : spaceObjects.getChildren()) {
                if (!target.equals(this) && target instanceof IDestroyable) {
                    if (this.getBounds().overlaps(((IDestroyable) target).getBounds())) {
                        if ((target instanceof Ship) && this.getType().equals(LaserShotType.GREEN)) {
                            continue;
                        }
                        if ((target instanceof Enemy) && this.getType().equals(LaserShotType.RED)) {
                            continue;
                        }
                        this.destroy();
                        ((IDestroyable) target).destroy();
                        // The bolt is gone: it hits nothing more.
                        break;
                    }
                }
            }
            // Movement is scaled by delta. At 500 px/s and 60 fps, a bolt moves about 8.3 px per
            // frame.
            super.act(delta);
            moveBy(0, velocity * delta);
            // The limits of 700 and -100 lie beyond the 600-high view. A bolt is recycled only
            // after fully leaving either edge.
            if ((getY() > 700) || (getY() < -100)) {
                this.destroy();
            }
        }

        /**
         * Removing the bolt from `spaceObjects` before pushing it back keeps a pooled bolt from
         * ever being on stage and in the pool at once.
         */
        @Override
        public void destroy() {
            this.remove();
            laserShots.push(this);
        }

        /**
         * The shared rectangle is repositioned on every call. The 7×32 box is offset into the
         * sprite, so collisions use the bolt's visible core rather than its whole image.
         */
        @Override
        public Rectangle getBounds() {
            bounds.setPosition(getX() + 16, getY() + 23);
            return bounds;
        }
    }

    /**
     * Enemy ship created fresh for each wave and never pooled. It fires red bolts on a timer, and
     * its destruction counts toward clearing the current wave, which may advance `wave` or finish
     * the minigame.
     */
    private class Enemy extends ExtendedImage implements IDestroyable {
        private Rectangle bounds;
        private boolean isReady;
        private float fireTimer;

        public Enemy() {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("enemy"));
            bounds = new Rectangle(0, 0, 50, 42);
            setOrigin(this.getWidth()/2, this.getHeight()/2);
            isReady = false;
            // A random start of 0 to 2 s staggers the first shot, so enemies of the same wave
            // don't all fire in the same frame.
            fireTimer = MathUtils.random(0f, 2f);
        }

        /**
         * Called by the spawn action once the blinking fly-in ends. Until then `getBounds` keeps
         * the enemy unhittable.
         */
        public void setReady() {
            isReady = true;
        }

        /**
         * The bolt starts horizontally centred under the enemy at its bottom edge. It relies on
         * `getOriginX` being half the width, as the constructor sets.
         */
        public void fire() {
            AudioManager.getInstance().playSound("laser", 0.1f);
            LaserShot laserShot = laserShots.pop();
            laserShot.setPosition(this.getX() + this.getOriginX() - laserShot.getOriginX(), this.getY());
            laserShot.setType(LaserShotType.RED);
            spaceObjects.addActor(laserShot);
        }

        /**
         * Firing depends only on time, including during the fly-in. One red bolt goes out every 2
         * s after the random initial offset.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            fireTimer += delta;
            if (fireTimer >= 2f) {
                fire();
                fireTimer = 0f;
            }
        }

        /**
         * Each destroyed enemy counts down `shipsToDestroy`. When the count reaches zero, the wave
         * is over: `isReadyForEnemies` lets `act` start the 10 s spawn timer again and `wave`
         * moves on.
         */
        @Override
        public void destroy() {
            AudioManager.getInstance().playSound("explode", 0.3f);
            this.remove();
            Explosion explosion = explosions.pop();
            explosion.setPosition(this.getX() + this.getOriginX() - 95, this.getY() + this.getOriginY() - 65);
            minigame.addActor(explosion);
            shipsToDestroy -= 1;
            if (shipsToDestroy <= 0) {
                isReadyForEnemies = true;
                wave += 1;
                // After the third wave (`wave` becomes 3), the win sequence begins. Input is
                // blocked, the ship flies off the top in 4 s, the group fades once that flight
                // ends, and the doors open.
                if (wave >= 3) {
                    AudioManager.getInstance().playSound("openElectricLock");
                    minigame.setTouchable(Touchable.disabled);
                    // Moving to y 700 takes the ship above the 600-high view. While `wave` is 3 or
                    // more, `Ship.getBounds` hides the ship, so nothing can destroy it on the way
                    // out.
                    ship.addAction(Actions.moveTo(ship.getX(), 700f, 4f, Interpolation.pow5In));
                    minigame.addAction(Actions.sequence(
                                    Actions.delay(4f),
                                    Actions.fadeOut(0.5f, Interpolation.elastic)
                            )
                    );
                    floor.openDoors();
                    // Disabling the controller stops further clicks from reopening or unpausing
                    // the minigame after it has been won.
                    controller.setTouchable(Touchable.disabled);
                }
            }

        }

        /**
         * While not ready, the box is parked at (-2000, -2000), where no bolt or asteroid can
         * reach it. Enemies therefore can't be hit while blinking into place.
         */
        @Override
        public Rectangle getBounds() {
            if (!isReady) {
                bounds.setPosition(-2000, -2000);
            } else {
                bounds.setPosition(getX() + 27, getY() + 20);
            }
            return bounds;
        }
    }

    /**
     * Pooled asteroid that falls diagonally while spinning. It destroys itself and whatever it
     * hits: ship, laser bolts of either colour, or other asteroids, but never enemies. It returns
     * to `asteroids` when destroyed or when it drops below the view.
     */
    private class Asteroid extends ExtendedImage implements IDestroyable {
        private float velAngular;
        private float velX;
        private float velY;
        private Rectangle bounds;

        public Asteroid() {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("meteor"));
            bounds = new Rectangle();
            bounds.setSize(62, 62);
            setOrigin(this.getWidth()/2, this.getHeight()/2);
        }

        /**
         * Re-randomises an asteroid taken from the pool. It starts at y 700, above the view, with
         * x anywhere from -100 to 580, so it may enter from off the sides.
         */
        public void reset() {
            setPosition(MathUtils.random(-100, 580), 700);
            velX = MathUtils.random(60, 80);
            velY = -MathUtils.random(150, 190);
            // `MathUtils.random(-1, 1)` returns the int -1, 0 or 1, so the spin is one of three
            // values. Example: `velX` 70 gives -35, 0 or 35 degrees per second.
            velAngular = (velX / 2f) * MathUtils.random(-1, 1);
            setRotation(0f);
            // Asteroids starting right of centre (240) drift left, and the others drift right, so
            // each one crosses toward the middle. Example: x 400 with `velX` 70 moves at -70 px/s.
            if (getX() > 240f) {
                velX *= -1;
            }
        }

        /**
         * Collision is checked before moving, and the loop stops after the first hit, since the
         * asteroid is then destroyed.
         */
        @Override
        public void act(float delta) {
            for (Actor target : spaceObjects.getChildren()) {
                // Collisions are checked only once the asteroid has fallen to y 600 or lower,
                // inside the view. This keeps asteroids from exploding against each other or
                // against outgoing bolts above the screen.
                if (this.getY() <= 600f) {
                    if (!target.equals(this) && !(target instanceof Enemy)) {
                        if (target instanceof IDestroyable) {
                            if (this.getBounds().overlaps(((IDestroyable) target).getBounds())) {
                                this.destroy();
                                ((IDestroyable) target).destroy();
                                break;
                            }
                        }
                    }
                }
            }
            super.act(delta);
            moveBy(velX * delta, velY * delta);
            rotateBy(velAngular * delta);
            // The y -100 limit is fully below the view. Leaving the screen goes through `destroy`,
            // so it also plays the explode sound and spawns an explosion.
            if (getY() < -100) {
                this.destroy();
            }
        }

        /**
         * Unlike `Enemy.destroy`, this returns the asteroid to the pool, and it leaves
         * `shipsToDestroy` unchanged.
         */
        @Override
        public void destroy() {
            AudioManager.getInstance().playSound("explode", 0.3f);
            this.remove();
            asteroids.push(this);
            Explosion explosion = explosions.pop();
            explosion.setPosition(this.getX() + this.getOriginX() - 25f, this.getY() + this.getOriginY() - 15f);
            minigame.addActor(explosion);
        }

        /**
         * Fixed 62×62 box offset into the sprite. Rotation does not change it, so hits are judged
         * on an unrotated square.
         */
        @Override
        public Rectangle getBounds() {
            bounds.setPosition(getX() + 27, getY() + 26);
            return bounds;
        }
    }

    /**
     * The player's ship. It is built once in `create`, never pooled and never removed. It slides
     * horizontally at a velocity set by the drag listener and auto-fires a green bolt every
     * second.
     */
    private class Ship extends ExtendedImage implements IDestroyable {
        private Rectangle bounds;
        private float newX;
        private float velocity;
        private float fireTimer;

        private Ship() {
            super(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("ship"));
            bounds = new Rectangle(0, 0, 39, 93);
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        /**
         * The bolt starts centred on the ship and top-aligned with it, so it appears at the nose.
         */
        public void fire() {
            AudioManager.getInstance().playSound("laser", 0.1f);
            LaserShot laserShot = laserShots.pop();
            laserShot.setPosition(this.getX() + this.getOriginX() - laserShot.getOriginX(), this.getY() + this.getHeight() - laserShot.getHeight());
            laserShot.setType(LaserShotType.GREEN);
            spaceObjects.addActor(laserShot);

        }

        /**
         * `velocity` is applied as pixels per act call, not scaled by delta. `newX` is clamped to
         * 0–360 to keep the ship inside the 480-wide view. Example: x 350 with velocity 20 becomes
         * 370 and is clamped to 360.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            newX = getX() + velocity;
            if (newX > 360f) {
                newX = 360f;
            } else if (newX < 0) {
                newX = 0;
            }
            setX(newX);
            // The ship keeps firing every second whether or not the player is dragging.
            fireTimer += delta;
            if (fireTimer >= 1f) {
                fire();
                fireTimer = 0f;
            }
        }

        /**
         * Losing the ship plays an explosion near its x, then after a 0.5 s delay and a 0.5 s fade
         * the whole minigame is reset. The ship itself stays on stage, and the reset recentres it.
         */
        @Override
        public void destroy() {
            AudioManager.getInstance().playSound("explode", 0.3f);
            AudioManager.getInstance().playSound("error");
            Explosion explosion = explosions.pop();
            explosion.setPosition(this.getX() - 30, 70);
            minigame.addActor(explosion);
            minigame.addAction(
                    Actions.sequence(
                            Actions.delay(0.5f),
                            Actions.fadeOut(0.5f, Interpolation.elastic),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Pausing and scaling the group to zero hides and freezes it.
                                    // The player must click the controller again to restart from
                                    // the first wave.
                                    isOnPause = true;
                                    // With `isReadyForEnemies` set and both timers zeroed, the
                                    // first wave arrives 10 s after the minigame is resumed.
                                    isReadyForEnemies = true;
                                    enemySpawnTimer = 0f;
                                    asteroidGenerateTimer = 0f;
                                    minigame.setScale(0f);
                                    // High value so clearing the remaining enemies below never completes a wave
                                    shipsToDestroy = 100;
                                    // Iterates a copy, since each destroy removes a child.
                                    for (Actor actor : spaceObjects.getChildren().toArray()) {
                                        if ((actor instanceof IDestroyable)) {
                                            if (!actor.equals(ship)) {
                                                ((IDestroyable) actor).destroy();
                                            }
                                        }
                                    }
                                    // Recentres the ship horizontally; its y is unchanged.
                                    ship.setX(240f - ship.getWidth() / 2);
                                    wave = 0;
                                    // Clearing `shipsToDestroy` only after the loop means the
                                    // `Enemy.destroy` calls above decrement 100, not 0. They
                                    // therefore never trigger wave completion or the win sequence.
                                    shipsToDestroy = 0;
                                }
                            })
                    )
            );
        }

        /**
         * Once `wave` reaches 3, the box is parked at (-4000, -4000). The departing ship then
         * can't be hit by leftover bolts or asteroids.
         */
        @Override
        public Rectangle getBounds() {
            if (wave >= 3) {
                bounds.setPosition(-4000, -4000);
            } else {
                bounds.setPosition(getX() + 41, getY() + 104);
            }
            return bounds;
        }
    }

    /**
     * GREEN marks player bolts and RED marks enemy bolts. The type decides direction, sprite and
     * which side a bolt ignores.
     */
    public static enum LaserShotType {
        GREEN, RED
    }

    private FloorSpace floor;
    private ExtendedImage space;
    /**
     * Root of the minigame. Its anonymous subclass skips acting while `isOnPause` holds, which
     * freezes every child: stars, ships, bolts, explosions and running actions.
     */
    private Group minigame;
    /**
     * The only group whose children take part in collisions. Lasers and asteroids iterate over it
     * and treat every `IDestroyable` child as a target.
     */
    private Group spaceObjects;
    /**
     * Full-size touch area on top of the minigame that turns drags into ship velocity.
     */
    private Region minigameControls;
    private TextureRegionDrawable explosionFrame00, explosionFrame01, explosionFrame02, explosionFrame03, explosionFrame04,
                                  explosionFrame05, explosionFrame06, explosionFrame07, explosionFrame08, explosionFrame09,
                                  explosionFrame10, explosionFrame11, explosionFrame12, explosionFrame13;
    private TextureRegionDrawable lGreen, lRed;
    private ExtendedImage controller;
    private Ship ship;
    /**
     * Pools of reusable objects, each filled with 30 instances in `create`. Objects are popped
     * when spawned and pushed back in their `destroy` or at the end of their animation.
     */
    private Stack<LaserShot> laserShots;
    private Stack<Asteroid> asteroids;
    private Stack<Explosion> explosions;
    /**
     * Shared pause flag, read by the minigame group's `act` and by the scene's `act`. Starts true,
     * is cleared by the controller click and is set again when the ship is lost.
     */
    private boolean isOnPause;
    private float asteroidGenerateTimer;
    private float enemySpawnTimer;
    /**
     * Enemies left in the current wave. Set to 1, 2 or 3 by the spawn methods and counted down by
     * `Enemy.destroy`.
     */
    private int shipsToDestroy;
    /**
     * True between waves. While true, the scene's `act` runs the 10 s enemy spawn timer; each
     * spawn method sets it false.
     */
    private boolean isReadyForEnemies;
    /**
     * Index of the next wave to spawn, from 0 to 2. When it reaches 3 the minigame is won.
     */
    private int wave;

    @Override
    public IFloor getFloor() {
        return floor;
    }

	/**
	 * Builds everything up front. Drawables must exist before any `Explosion` or `LaserShot` is
	 * constructed, since their constructors use them. Actors are added to `minigame` in drawing
	 * order, so the background is drawn first and the touch region last and topmost.
	 */
	@Override
	public void create() {
		getInventory().setLevelIndex(30);
        floor = new FloorSpace();
        floor.setNextLevel(Door031.class);
        addActor(floor);
        floor.setLevelIndex(30);
        // Starts true so the 10 s timer for the first wave runs as soon as the minigame is
        // unpaused.
        isReadyForEnemies = true;

        // Add textures
        explosionFrame00 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame00"));
        explosionFrame01 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame01"));
        explosionFrame02 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame02"));
        explosionFrame03 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame03"));
        explosionFrame04 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame04"));
        explosionFrame05 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame05"));
        explosionFrame06 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame06"));
        explosionFrame07 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame07"));
        explosionFrame08 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame08"));
        explosionFrame09 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame09"));
        explosionFrame10 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame10"));
        explosionFrame11 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame11"));
        explosionFrame12 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame12"));
        explosionFrame13 = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("frame13"));
        lRed = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("laserRed"));
        lGreen = new TextureRegionDrawable(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("laserGreen"));

        // Controller
        controller = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("controller"));
        // Opening the minigame starts it fully transparent at full scale and then fades it in.
        // Unpausing at once lets the group's fade action run, since actions only advance while not
        // paused.
        controller.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("botFly");
                minigame.setColor(1f, 1f, 1f, 0f);
                minigame.setScale(1f);
                minigame.addAction(
                        Actions.fadeIn(0.3f, Interpolation.elastic)
                );
                isOnPause = false;
            }
        });
        floor.addActor(controller);

        // Space minigame
        isOnPause = true;
        // Overriding `act` to do nothing while paused stops all child movement, timers and
        // actions. Drawing is not affected.
        minigame = new Group() {
            @Override
            public void act(float delta) {
                if (!isOnPause) {
                    super.act(delta);
                }
            }
        };
        // The origin is the centre of the 480×600 play area, so scale changes apply about the
        // middle.
        minigame.setOrigin(240f, 300f);
        minigame.setScale(0f);
        floor.addActor(minigame);

        space = new ExtendedImage(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("black"));
        space.setSize(480f, 600f);
        minigame.addActor(space);

        Planet planet001 = new Planet(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("planet001"));
        planet001.setPosition(-43f, 163f);
        minigame.addActor(planet001);

        Planet planet002 = new Planet(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("planet002"));
        planet002.setPosition(292f, 422f);
        minigame.addActor(planet002);

        Planet planet003 = new Planet(((TextureAtlas) ResourcesManager.getInstance().get("gfx/floors/floor030_.atlas")).findRegion("planet003"));
        planet003.setPosition(299f, -128f);
        minigame.addActor(planet003);

        // 100 stars are added before `spaceObjects`, so they always draw behind ships, bolts and
        // asteroids.
        for (int i = 0; i < 100; i++) {
            Star star = new Star();
            minigame.addActor(star);
        }

        // Space objects
        spaceObjects = new Group();
        minigame.addActor(spaceObjects);

        // Ship
        ship = new Ship();
        // The ship starts at y -60, partly below the bottom edge, horizontally centred.
        ship.setPosition(240f - ship.getWidth()/2, -60f);
        ship.setOrigin(ship.getWidth()/2, ship.getHeight()/2);
        spaceObjects.addActor(ship);

        // Explosions
        explosions = new Stack<Explosion>();
        for (int i = 0; i < 30; i++) {
            Explosion explosion = new Explosion();
            explosions.push(explosion);
        }

        // Laser shots
        laserShots = new Stack<LaserShot>();
        for (int i = 0; i < 30; i++) {
            LaserShot laserShot = new LaserShot();
            laserShots.push(laserShot);
        }

        // Asteroids
        asteroids = new Stack<Asteroid>();
        for (int i = 0; i < 30; i++) {
            Asteroid asteroid = new Asteroid();
            asteroids.push(asteroid);
        }

        // Minigame controls
        minigameControls = new Region(0f, 0f, 480f, 600f);
        // Steers by offset from where the drag began, not by finger position. Holding a drag keeps
        // the ship moving, and releasing stops it.
        minigameControls.addListener(new DragListener() {
            private float startX;
            private float dX;
            private float velocity;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                startX = x;
                super.dragStart(event, x, y, pointer);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Dividing by 7 and clamping gives the per-act speed. Example: a drag 140 px right
                // of the start gives 20 px per act, and 500 px would give 71.4, clamped to 50.
                dX = x - startX;
                velocity = MathUtils.clamp(dX / 7f, -50f, 50f);
                ship.setVelocity(velocity);
                super.drag(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Zeroing on release keeps the ship from drifting after the finger lifts.
                velocity = 0;
                ship.setVelocity(velocity);
                super.dragStop(event, x, y, pointer);
            }
        });
        // Added last, so it sits above every other minigame actor and receives the drag input.
        minigame.addActor(minigameControls);

        getTutorialContainer().insertText(TranslationsManager.getInstance().get("floor030.help00"));

	}

    /**
     * Wave 0: a single enemy flies in to the centre at y 450.
     */
    private void spawnFirstWave() {
        shipsToDestroy = 1;
        isReadyForEnemies = false;

        // Enemy
        final Enemy enemy = new Enemy();
        enemy.setPosition(240f - enemy.getWidth()/2, 700f);
        // The eight 0.5 s fades last 4 s, matching the 4 s move in parallel. `setReady` therefore
        // fires just as the enemy arrives, making it hittable only once in place.
        enemy.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(240f - enemy.getWidth()/2, 450f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy);
    }

    /**
     * Wave 1: two enemies enter from the left and right edges and settle symmetrically at y 450.
     */
    private void spawnSecondWave() {
        shipsToDestroy = 2;
        isReadyForEnemies = false;

        // Enemy 01
        final Enemy enemy01 = new Enemy();
        enemy01.setPosition(0f, 700f);
        enemy01.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy01.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(100f, 450f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy01);

        // Enemy 02
        final Enemy enemy02 = new Enemy();
        enemy02.setPosition(480f - enemy02.getWidth(), 700f);
        enemy02.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy02.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(380f - enemy02.getWidth(), 450f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy02);
    }

    /**
     * Wave 2: three enemies. The outer pair settles wider apart than in wave 1, and a centre enemy
     * sits lower, at y 400.
     */
    private void spawnThirdWave() {
        shipsToDestroy = 3;
        isReadyForEnemies = false;

        // Enemy 01
        final Enemy enemy01 = new Enemy();
        enemy01.setPosition(0f, 700f);
        enemy01.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy01.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(60f, 450f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy01);

        // Enemy 02
        final Enemy enemy02 = new Enemy();
        enemy02.setPosition(480f - enemy02.getWidth(), 700f);
        enemy02.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy02.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(420f - enemy02.getWidth(), 450f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy02);

        // Enemy
        final Enemy enemy = new Enemy();
        enemy.setPosition(240f - enemy.getWidth()/2, 700f);
        enemy.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.fadeOut(0.5f),
                                Actions.fadeIn(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        enemy.setReady();
                                    }
                                })
                        ),
                        Actions.moveTo(240f - enemy.getWidth()/2, 400f, 4f, Interpolation.pow2)
                )
        );
        spaceObjects.addActor(enemy);
    }

    /**
     * Drives spawning, and runs only while unpaused. Asteroids come every 2 s from the pool. Enemy
     * waves come 10 s after `isReadyForEnemies` becomes true, chosen by `wave`.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isOnPause) {
            asteroidGenerateTimer += delta;
            if (asteroidGenerateTimer >= 2f) {
                // When all 30 asteroids are in play, no asteroid is spawned, but the timer still
                // resets, so the next try comes 2 s later.
                if (asteroids != null && asteroids.size() > 0) {
                    Asteroid asteroid = asteroids.pop();
                    asteroid.reset();
                    spaceObjects.addActor(asteroid);
                }
                asteroidGenerateTimer = 0f;
            }

            if (isReadyForEnemies) {
                enemySpawnTimer += delta;
                if (enemySpawnTimer >= 10f) {
                    enemySpawnTimer = 0f;
                    // When `wave` is 3 or more, no case matches and nothing spawns, even though
                    // `isReadyForEnemies` stays true after the final wave.
                    switch (wave) {
                        case 0:
                            spawnFirstWave();
                            break;
                        case 1:
                            spawnSecondWave();
                            break;
                        case 2:
                            spawnThirdWave();
                            break;
                    }
                }
            }
        }
    }
}
