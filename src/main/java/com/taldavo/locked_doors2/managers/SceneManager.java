/*
 * Keeps one SceneManager that swaps the scene shown in the screen's scene holder. Scenes that are
 * not IGameScene are built once and cached by class, while IGameScene scenes are made fresh on
 * every visit and are created only after their resources finish loading. A change runs
 * changeScene, which may first show a fullscreen ad, then changeSceneExecution, which queues a
 * TaskManager task, and then finishLoading, which fades the new scene in, retires the old one and
 * picks the music. The previousScene field links finishLoading to the fade callback that later
 * removes the outgoing scene.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.OrderedMap;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Scene;
import com.taldavo.locked_doors2.Screen;
import com.taldavo.locked_doors2.scenes.CompanyLogoScene;
import com.taldavo.locked_doors2.scenes.doors.DoorsList;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IFullscreenAdsScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

public class SceneManager {

    private static SceneManager instance;

    /**
     * Cache of created scenes keyed by class; only scenes that are not IGameScene are stored here.
     */
    private OrderedMap<Class, Scene> scenes = new OrderedMap<Class, Scene>();
    private Scene activeScene = null;
    /**
     * Outgoing scene, kept attached while the new scene fades in and cleared once the fade
     * callback removes it.
     */
    private Scene previousScene;

    private SceneManager() {}

    public static SceneManager getInstance() {

        if (instance == null) {
            instance = new SceneManager();
        }

        return instance;
    }

    /**
     * Returns the cached scene or builds a new one by reflection, and on both paths attaches it to
     * the screen's scene holder, so a cached scene removed earlier goes back on screen.
     */
    public Scene getScene(Class type) {

        Scene scene = null;

        try {

            if (scenes.containsKey(type)) {
                scene = scenes.get(type);
            }
            else {

                scene = (Scene)type.newInstance(); //new scene instances

                // Game scenes are neither created nor cached here: changeSceneExecution creates
                // them after their resources load, and each visit gets a new instance.
                if (!(scene instanceof IGameScene)) {
                    scene.create();
                    scenes.put(type, scene);
                }

                scene.setVisible(false);
            }
        }
        catch(Exception e) {

            if(Game.DEBUG) {
                Gdx.app.log("GetScene Exception", e.getMessage());
                e.printStackTrace();
            }

            // On failure the current scene is returned instead, so the change re-shows what is
            // already active.
            scene = getActiveScene();
        }
        finally {

            Screen screen = (Screen)Game.getInstance().getScreen();
            screen.getSceneHolder().addActor(scene);

            return scene;
        }


    }

    public Scene getActiveScene() {
        return activeScene;
    }

    /**
     * Re-enters the current scene by class: a cached scene is the same instance, while a game
     * scene is rebuilt.
     */
    public void reload() {
        if (activeScene != null) {
            Game.getInstance().getActivity().logEvent("reload" + activeScene.getClass().getSimpleName());
            changeScene(activeScene.getClass());
        }
    }

    public void changeScene(final Class targetScene) {

        // Leaving a scene marked IFullscreenAdsScene shows an ad first, and the change runs in the
        // ad's completion callback.
        if (activeScene instanceof IFullscreenAdsScene) {
            Game.getInstance().getActivity().showFullScreenAds(new Runnable() {
                @Override
                public void run() {
                    changeSceneExecution(targetScene);
                }
            });
        }
        else {
            changeSceneExecution(targetScene);
        }

    }

    /**
     * Ends the outgoing scene's timed show event, resets the help pointer and queues the switch,
     * so it runs inside TaskManager with input blocked.
     */
    public void changeSceneExecution(final Class targetScene) {

        if (activeScene != null) {
            Game.getInstance().getActivity().endTimeEvent("show" + activeScene.getClass().getSimpleName());
        }

        /** Do not change the order **/

        final Scene scene = getScene(targetScene);

        if(((Screen)Game.getInstance().getScreen()).getHelpPointer() != null) {

            ((Screen)Game.getInstance().getScreen()).getHelpPointer().setVisible(false);
            ((Screen)Game.getInstance().getScreen()).getHelpPointer().clearActions();
            ((Screen)Game.getInstance().getScreen()).getHelpPointer().setScale(1f);
        }

        // The task always returns true, so it runs once; for a game scene it only starts loading
        // and queues a second task that waits for loading to finish.
        TaskManager.getInstance().addCommand(new TaskManager.ITask() {

            @Override
            public boolean update(float timeDelta) {

                if (scene instanceof IGameScene) {

                    ResourcesManager.ResourcesData data = DoorsList.getResourcesDataByClass(targetScene);
                    ResourcesManager.getInstance().loadResources(data);

                    TaskManager.getInstance().addCommand(new TaskManager.RunOnLoadResources(new Runnable() {
                        @Override
                        public void run() {

                            // GameScene instances skip create here; other IGameScene types are
                            // created now that their assets are loaded.
                            if (!(scene instanceof GameScene)) {
                                scene.create();
                            }

                            finishLoading(scene);
                        }
                    }));
                }

                else {
                    finishLoading(scene);
                }

                // Starts the timed event that changeSceneExecution ends when this scene is left;
                // for a game scene it starts before loading finishes.
                Game.getInstance().getActivity().logEvent("show" + scene.getClass().getSimpleName(), true);

                return true;
            }
        });
    }

    /**
     * Shows the new scene at alpha 0 and fades it in over 0.3 s; the old active scene is hidden at
     * once but is removed from the holder only when the fade ends.
     */
    public void finishLoading(Scene scene) {

        try {

            ((Screen) Game.getInstance().getScreen()).resetCamera();

            scene.setScale(1f);
            scene.setColor(1, 1, 1, 0);

            scene.show();
            /** Do not change the order **/

            scene.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (previousScene != null) {
                        previousScene.remove();
                        previousScene = null;
                    }
                }
            })));

            // Reopening the active cached scene keeps it shown: it is not its own previous scene.
            if (activeScene != null && activeScene != scene) {

                // Game scenes release their resources and are hidden and cleared; cached scenes
                // are only made invisible so they can be reused.
                if (activeScene instanceof IGameScene) {

                    ResourcesManager.getInstance().unloadResources(DoorsList.getResourcesDataByClass(activeScene.getClass()));
                    activeScene.hide();
                    activeScene.clear();
                }

                activeScene.setVisible(false);
                previousScene = activeScene;
            }

            activeScene = scene;

            // While the logo scene is active, music and inventory stay as they are.
            if (!(activeScene instanceof CompanyLogoScene)) {

                if (scene instanceof IGameScene) {
                    AudioManager.getInstance().playBackgroundMusic("classic");
                    ((Screen) Game.getInstance().getScreen()).getInventory().reset();
                    ((Screen) Game.getInstance().getScreen()).getInventory().show();
                }

                else {
                    AudioManager.getInstance().playBackgroundMusic("menu");
                    ((Screen) Game.getInstance().getScreen()).getInventory().hide();
                }


            }

            System.gc();
        }
        catch(Exception e) {

            if(Game.DEBUG) {
                Gdx.app.log("Scene Manager Exception", e.getMessage());
                e.printStackTrace();
            }

            activeScene.show();
        }
    }
}
