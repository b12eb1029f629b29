/*
 * Builds a real AndroidLauncher under Robolectric and gives its AndroidGraphics a fake 480 by 800
 * GL surface. The game then advances only when a test calls frame, which sleeps, renders one frame
 * and drains the main looper. The touch helpers turn stage coordinates into Android MotionEvents
 * with y flipped, dispatch them to the view, and play frames so the game handles the input. The
 * lookup helpers walk scene2d groups or read private fields by reflection, so tests can assert on
 * state. Each construction first clears the singletons' static fields, so every launch starts from
 * scratch.
 */
package com.taldavo.locked_doors2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.taldavo.locked_doors2.android.AndroidLauncher;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.managers.TaskManager;
import com.taldavo.locked_doors2.managers.TranslationsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game as Android and a player would: starts AndroidLauncher, drives the GL thread's
 * calls frame by frame in real time, and sends touches and keys to the game's view.
 */
public class GamePlayer {
    /**
     * Dynamic proxy that stands in for the GL context: glGetString answers with a fixed version
     * string, and every other call returns null without doing anything.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    /** Stage centres of the inventory's cells and of its menu button and help bottle. */
    public static final float LEFT_CELL_X = 135, MIDDLE_CELL_X = 240, RIGHT_CELL_X = 345, CELL_Y = 142;
    public static final float MENU_X = 40, MENU_Y = 137, HELP_X = 458, HELP_Y = 149;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final View view;

    private GamePlayer() {
        // Sets the static instance field of each of these classes to null before the launcher
        // starts, so this launch does not reuse objects left behind by an earlier one.
        for (Class<?> c : new Class<?>[]{Game.class, SceneManager.class, TaskManager.class, ResourcesManager.class,
                AudioManager.class, PreferencesManager.class, TranslationsManager.class}) {
            setField(c, null, "instance", null);
        }
        // Every media source reports a 60000 ms duration and no preparation delay, so
        // Robolectric's shadow player can prepare and play the game's music and sounds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup drives the activity through create, start, resume and visible, so the launcher is
        // running before its graphics and view are taken.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        // These are the calls the GL thread would make: surface creation, then a 480x800 size.
        // touch flips y against the same 800 height.
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, 480, 800);
    }

    /** Launches the game; nothing is drawn yet. */
    public static GamePlayer launch() {
        return new GamePlayer();
    }

    /** Launches the game and plays on until the main menu is shown. */
    public static GamePlayer toMainMenu() {
        GamePlayer player = launch();
        // Waits up to 10 s for the menu scene, then plays half a second more so its appearance has
        // played out.
        player.until(() -> SceneManager.getInstance().getActiveScene() instanceof com.taldavo.locked_doors2.scenes.MainMenuScene, 10);
        player.play(0.5f);
        return player;
    }

    /** The game's saved progress and settings. */
    public static SharedPreferences preferences() {
        // Tests write here with commit, which saves before returning, before they launch, and read
        // it back after play to check what the game stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("taldavo.lockedDoors2.debug00", Context.MODE_PRIVATE);
    }

    /** Starts with door N as the one CONTINUE opens, then taps CONTINUE and waits for the door. */
    public static GamePlayer enter(Class<? extends Scene> door, int number) {
        // doorIndex holds the door number minus one, so door 3 is saved as doorIndex 2 with
        // door3Status 1; version 1 is saved alongside.
        preferences().edit().putInt("version", 1).putInt("door" + number + "Status", 1)
                .putInt("doorIndex", number - 1).commit();
        GamePlayer player = toMainMenu();
        player.tap(player.button("CONTINUE"));
        player.arrive(door);
        return player;
    }

    /** Plays until the given door is the active scene and has faded in. */
    public void arrive(Class<? extends Scene> door) {
        until(() -> door.isInstance(scene()), 10);
        play(0.5f);
    }

    /** A tap at a point of the active game scene's floor. */
    public void tapFloor(float x, float y) {
        // Valid only when the active scene implements IGameScene and its floor is an Actor. x and
        // y are in the floor's local coordinates and are converted to stage coordinates before the
        // tap.
        Actor floor = (Actor) ((com.taldavo.locked_doors2.scenes.doors.IGameScene) scene()).getFloor();
        Vector2 point = floor.localToStageCoordinates(new Vector2(x, y));
        tap(point.x, point.y);
    }

    public Screen screen() {
        return Game.getInstance().gameScreen;
    }

    public Scene scene() {
        return SceneManager.getInstance().getActiveScene();
    }

    public void frame() {
        try {
            // The ~30 ms pause lets the game's frame delta follow real time. The frame is then
            // rendered on this thread, and the main looper's pending tasks are run so work posted
            // back to Android completes.
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        graphics.onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays for about the given number of seconds. */
    public void play(float seconds) {
        // The do-while plays at least one frame, even for zero or negative seconds. play(0.5f)
        // gives at most about 16 frames, and fewer when rendering is slow.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            frame();
        } while (System.nanoTime() < end);
    }

    /** Plays until the condition holds, failing after the given number of seconds. */
    public void until(BooleanSupplier condition, float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            // The deadline is checked only before each frame, so the condition can still become
            // true on the last frame. A condition that is already true plays no frame.
            assertTrue("waited " + seconds + " s in vain", System.nanoTime() < end);
            frame();
        }
    }

    /** A finger put down, moved or lifted at a point of the stage, with no frame played. */
    public void touch(int action, float stageX, float stageY) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent y counts down from the top of the 800-pixel surface while stage y counts up,
        // so stage y 600 becomes 200. x passes unchanged, and the down time equals the event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, stageX, 800 - stageY, 0);
        view.dispatchTouchEvent(event);
        // The view has handled the event synchronously by this point, so it can go back to
        // Android's pool.
        event.recycle();
    }

    /** A tap at a point of the 480x800 stage. */
    public void tap(float stageX, float stageY) {
        press(stageX, stageY);
        release(stageX, stageY);
    }

    /** A finger put down at a point of the stage, and one frame played. */
    public void press(float stageX, float stageY) {
        touch(MotionEvent.ACTION_DOWN, stageX, stageY);
        frame();
    }

    public void release(float stageX, float stageY) {
        touch(MotionEvent.ACTION_UP, stageX, stageY);
        // 0.1 s of play after the lift lets click listeners that fire on touch up run before the
        // caller asserts.
        play(0.1f);
    }

    /** A tap on the centre of an actor. */
    public void tap(Actor actor) {
        // The centre in the actor's own coordinates is converted through all its parents, so this
        // works for actors nested in moved or scaled groups.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    /** Drags a finger in steps from one stage point to another. */
    public void drag(float fromX, float fromY, float toX, float toY, int steps) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        frame();
        moveAndRelease(fromX, fromY, toX, toY, steps);
    }

    private void moveAndRelease(float fromX, float fromY, float toX, float toY, int steps) {
        for (int i = 1; i <= steps; i++) {
            // Each point is linear interpolation. With steps 4 from x 0 to 100, the moves go to
            // 25, 50, 75 and 100 before the lift at 100. With steps 0, no move is sent and the
            // finger lifts at the target.
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
            frame();
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        play(0.1f);
    }

    /** One stroke of a finger through stage points: down at the first, moved through the rest, up at the last. */
    public void stroke(float[][] points) {
        // points needs at least one entry. A single point gives a down and an up at the same
        // place.
        touch(MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        frame();
        for (int i = 1; i < points.length; i++) {
            touch(MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
            frame();
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 1][0], points[points.length - 1][1]);
        play(0.1f);
    }

    /**
     * Drags an actor by its centre so that the centre ends on a stage point, allowing for a drag
     * listener that starts following the finger only once it has left the tap square.
     */
    public void dragCentreTo(Actor actor, float toX, float toY) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        dragPointTo(centre.x, centre.y, toX, toY);
    }

    /** Drags what lies under one stage point so that this point ends on another, as dragCentreTo. */
    public void dragPointTo(float fromX, float fromY, float toX, float toY) {
        // length is the larger axis distance, so the step is 16 pixels along that axis in the drag
        // direction. A drag from (100,100) to (300,150) has length 200 and a step of (16,4).
        float length = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY));
        float stepX = 16 * (toX - fromX) / length, stepY = 16 * (toY - fromY) / length;
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        frame();
        touch(MotionEvent.ACTION_MOVE, fromX + stepX, fromY + stepY);
        frame();
        // The first move takes the finger out of the tap square. The eight moves that follow keep
        // the same lead and end at the target plus the step, so a point that trails the finger by
        // that step lands on the target.
        moveAndRelease(fromX + stepX, fromY + stepY, toX + stepX, toY + stepY, 8);
    }

    public void pressBack() {
        // Sends a full back key press, down then up, to the game's view; 0.1 s of play lets the
        // game react.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        play(0.1f);
    }

    /** The text button with that text, anywhere on the interface or in the scenes. */
    public TextButton button(String text) {
        // The interface root is searched before the scene holder, so when both hold a button with
        // this text, the interface one is returned.
        TextButton found = find(screen().getRoot(), text);
        if (found == null) {
            found = find(screen().getSceneHolder().getRoot(), text);
        }
        assertTrue("no button " + text, found != null);
        return found;
    }

    /** The text button with that text inside the group. */
    public static TextButton find(Group group, String text) {
        for (Actor child : group.getChildren()) {
            // The search is depth first and returns the first match in child order; contentEquals
            // compares against the button's text without building a String.
            if (child instanceof TextButton && text.contentEquals(((TextButton) child).getText())) {
                return (TextButton) child;
            }
            if (child instanceof Group) {
                TextButton found = find((Group) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a label inside the group shows that text. */
    public static boolean contains(Group group, String text) {
        for (Actor child : group.getChildren()) {
            // && binds tighter than ||, so the test is: a Label whose text matches exactly, or a
            // group that holds one at any depth.
            if (child instanceof Label && text.contentEquals(((Label) child).getText())
                    || child instanceof Group && contains((Group) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** How many actors of that type the group holds, at any depth. */
    public static int count(Group group, Class<? extends Actor> type) {
        int count = 0;
        for (Actor child : group.getChildren()) {
            // Counts the child when it matches and adds every match below it, so a matching group
            // is counted together with the matches it contains.
            count += (type.isInstance(child) ? 1 : 0) + (child instanceof Group ? count((Group) child, type) : 0);
        }
        return count;
    }

    /** Whether the actor and all its parents are visible. */
    public static boolean shown(Actor actor) {
        // Walks up through getParent to the top; an actor without a parent is judged by its own
        // visibility alone.
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            // Searches the runtime class first and then each superclass, so private fields
            // declared in a base class are found. When names are shadowed, the most derived
            // declaration wins.
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        // The exception is rethrown once Object has been passed, and the outer
                        // catch wraps it in a RuntimeException along with access errors.
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setField(Class<?> c, Object owner, String name, Object value) {
        try {
            // Unlike field, only fields declared on c itself are found; owner null targets a
            // static field.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
