/*
 * Boots the game as one shared libGDX Game object. On create it seeds first-run preferences, loads
 * the UI atlas, and queues a callback behind that load. That callback shows the company logo scene
 * and starts loading every font, sound and music file, then queues a second callback. The second
 * callback waits three seconds on the active scene, builds the screen's interface and switches to
 * the main menu. The Screen is created and set at the end of create, and the later callback
 * reaches it through getInstance; the platform IActivity is held alongside for callers that need
 * it.
 */
package com.taldavo.locked_doors2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager.ResourceType;
import com.taldavo.locked_doors2.managers.ResourcesManager.ResourcesData;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.managers.TaskManager;
import com.taldavo.locked_doors2.managers.TaskManager.RunOnLoadResources;
import com.taldavo.locked_doors2.scenes.CompanyLogoScene;
import com.taldavo.locked_doors2.scenes.MainMenuScene;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class Game extends com.badlogic.gdx.Game {

    /**
     * Logical screen size in pixels, portrait 480 by 800. It is public, static and not final, so
     * other code can read or change it.
     */
    public static float WIDTH = 480, HEIGHT = 800;
	
	/**
	 * When true, create marks all 100 door status keys as opened. This flag is separate from
	 * BuildConfig.DEBUG.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Single shared instance, created lazily by either getInstance overload.
	 */
	private static Game instance;
    private IActivity activity;
    private ResourcesData allResources;
    public Screen gameScreen;

    /**
     * A null activity leaves the field unset, so it can be supplied later through setActivity.
     */
    private Game(IActivity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }
    
    public IActivity getActivity() {
        return activity;
    }

    public ResourcesData getAllResources() {
        return allResources;
    }

    public void setActivity(IActivity activity) {
        this.activity = activity;
    }

    private Game() {
    }

    /**
     * Creates the instance without an activity if none exists yet; later calls return that same
     * object.
     */
    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }
    
    /**
     * The activity is used only when this call creates the instance; once one exists the argument
     * is ignored, so use setActivity to replace it.
     */
    public static Game getInstance(IActivity activity) {
        if (instance == null) {
            instance = new Game(activity);
        }
        return instance;
    }
	
	@Override
	public void create() {
		// A stored version of 0, which is also the default when the key is absent, marks a first
		// launch. It opens door 1 and records version 1, so this seeding happens once.
		int version = PreferencesManager.getInstance().getIngeter("version", 0);
        if (version == 0) {
            PreferencesManager.getInstance().putInteger("version", 1);
            PreferencesManager.getInstance().putInteger("door1Status", GameScene.DOOR_STATUS_OPENED);
            PreferencesManager.getInstance().flush();
        }
		
		
		// Writes door1Status through door100Status as opened; the flush at the end of create
		// persists these writes.
		if (DEBUG) {
			for (int i = 0; i < 100; i++) {
				PreferencesManager.getInstance().putInteger("door" + (i + 1) + "Status", GameScene.DOOR_STATUS_OPENED);
	        }
		}
		
		// Lets libGDX shader programs accept uniforms or attributes that the shader does not
		// declare, instead of throwing.
		ShaderProgram.pedantic = false;
        ResourcesData resources = new ResourcesData();
    	
    	// The first batch holds only the UI atlas; the command queued next opens the logo scene
    	// and starts the full load.
    	resources.putResource(ResourceType.ATLAS, "gfx/ui.atlas");
    	ResourcesManager.getInstance().loadResources(resources);
    	
    	TaskManager.getInstance().addCommand(new RunOnLoadResources(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().changeScene(CompanyLogoScene.class);
				
				// Kept in a field so that getAllResources returns the same batch that was passed
				// to the loader.
				allResources = new ResourcesData();
				
				allResources.putResource(ResourceType.TEXTURE, "font/default.png");
				allResources.putResource(ResourceType.TEXTURE, "font/defaultSmall.png");
				allResources.putResource(ResourceType.TEXTURE, "font/digital.png");
				allResources.putResource(ResourceType.SOUND, "sfx/openDoors.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/pickItem.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/wind.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/bigButtonClick.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/drawerOpen.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/windInventory.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/lockOpen.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/openElectricLock.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/keyboardButton.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/success.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/woodenDoorOpen.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/metalDoor.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/error.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/electricity.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/tapWood.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/metalBarrel.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/laser.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/dragTable.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/spell.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/brokenGlass.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/moveMetalHatch.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/laugh.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/botFly.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/spray.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/hammerHit.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/power.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/energy.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/time.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/hammerLock.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/weldingTool.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/blood.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/sword.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/swordHit.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/explode.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/weaponReload.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/cleaning.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/monsterEcho.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/monster.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/clunk.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/scrap.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/paper.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/monsterDestroy.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/monsterHit.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/projector.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/shot.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/saw.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/sonar.ogg");
				allResources.putResource(ResourceType.SOUND, "sfx/tap.mp3");
	            
	            allResources.putResource(ResourceType.MUSIC, "sfx/fire.ogg");
				allResources.putResource(ResourceType.MUSIC, "sfx/musicMainMenu.ogg");
	            allResources.putResource(ResourceType.MUSIC, "sfx/musicClassic.ogg");
	            
				// Second load batch; the RunOnLoadResources command queued right after it holds
				// the switch to the main menu.
				ResourcesManager.getInstance().loadResources(allResources);
				
				TaskManager.getInstance().addCommand(new RunOnLoadResources(new Runnable() {
					@Override
					public void run() {
						// Runs on whichever scene is active, normally the logo scene set above: a
						// 3-second delay, then the interface build and the scene change.
						SceneManager.getInstance().getActiveScene().addAction(Actions.sequence(
								Actions.delay(3),
								Actions.run(new Runnable() {
									
									@Override
									public void run() {
										// The interface is built before MainMenuScene is shown,
										// and this depends on gameScreen, which is assigned near
										// the end of create.
										Game.getInstance().gameScreen.initializeInterface();
										SceneManager.getInstance().changeScene(MainMenuScene.class);
									}
								})));
					}
				}));
			}
        }));
        
        gameScreen = new Screen();
        setScreen(gameScreen);
        
        // Resets the tutorial flags floor1 through floor50 to false on every launch, not only the
        // first one.
        for (int i = 1; i <= 50; i++) {
        	PreferencesManager.getInstance().putBoolean("floor" + i + ".tutorial.opened", false);
        }
        
        // One flush persists the debug door flags and the tutorial resets; the first-run values
        // were already flushed above.
        PreferencesManager.getInstance().flush();
	}
}
