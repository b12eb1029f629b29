/*
 * Runs the game's on-screen overlay as a libGDX screen, drawing the active game scene through a
 * second stage (sceneHolder) and its own widgets (inventory, help pointer, pause menu, help panel,
 * rate and last-level dialogs) on top. initializeInterface builds every widget once, and the show
 * and hide methods fade them in and out while switching whether they, the inventory and the scene
 * take touches. Pause is held as the touchability of the scene stage's root: showPauseMenu
 * disables it, hidePauseMenu restores it, and render only advances scene actions while it is
 * enabled. getInputProcessor chains this stage, a tap-effect listener and the scene stage so
 * overlay widgets see touches first.
 */
package com.taldavo.locked_doors2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.taldavo.locked_doors2.entities.HelpPointer;
import com.taldavo.locked_doors2.entities.Inventory;
import com.taldavo.locked_doors2.entities.ui.Switcher;
import com.taldavo.locked_doors2.entities.ui.Switcher.SwitcherStyle;
import com.taldavo.locked_doors2.managers.AudioManager;
import com.taldavo.locked_doors2.managers.PreferencesManager;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.managers.SceneManager;
import com.taldavo.locked_doors2.managers.TaskManager;
import com.taldavo.locked_doors2.scenes.MainMenuScene;
import com.taldavo.locked_doors2.scenes.doors.GameScene;
import com.taldavo.locked_doors2.scenes.doors.IGameScene;

/**
 * Acts as the overlay stage itself and owns sceneHolder; both use a stretch viewport of Game.WIDTH
 * by Game.HEIGHT, so their coordinates match until resetCamera or a scene moves the scene camera.
 */
public class Screen extends Stage implements com.badlogic.gdx.Screen {

	private HelpPointer helpPointer;
	/**
	 * Stage that holds the active scene's actors; its root's touchability doubles as the pause
	 * flag read by isOnPause and render.
	 */
	private Stage sceneHolder;

	private Inventory inventory;

	private Switcher soundsSwitcher;
	private Switcher musicSwitcher;

	/**
	 * Pause menu with sound/music switchers and level controls.
	 */
	private Group pauseMenu;

	/**
	 * Help panel whose body is either tutorialContent or tutorialLockedContent, chosen by a
	 * per-level preference in showTutorialMenu.
	 */
	private Group tutorialMenu;

	/**
	 * Content of tutorial (shows if tutorial unlocked).
	 */
	private Group tutorialContent;

	/**
	 * Content of tutorial (locked).
	 */
	private Group tutorialLockedContent;

	/**
	 * Dialog asking the player to rate the game.
	 */
	private Group rateGameDialog;

	/**
	 * Shown when a level is skipped and there is no next level.
	 */
	private Group lastLevelDialog;

	/**
	 * Flips the stored "playSound" preference (default true) and flushes it at once so the choice
	 * survives a restart; the pause-menu switcher is resynced from this key each time the menu
	 * opens.
	 */
	public ClickListener soundButtonClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			PreferencesManager.getInstance().putBoolean("playSound", !PreferencesManager.getInstance().getBoolean("playSound", true));
			PreferencesManager.getInstance().flush();
			AudioManager.getInstance().playSound("tap");
		}
	};

	/**
	 * Same toggle for "playMusic", then asks AudioManager to reload the current track so the new
	 * setting takes effect without waiting for the next track change.
	 */
	public ClickListener musicButtonClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			PreferencesManager.getInstance().putBoolean("playMusic", !PreferencesManager.getInstance().getBoolean("playMusic", true));
			PreferencesManager.getInstance().flush();
			AudioManager.getInstance().playSound("tap");
			AudioManager.getInstance().reloadCurrentMusic();
		}
	};

	BitmapFont debugFont = new BitmapFont();

	public Screen() {
		super(new StretchViewport(Game.WIDTH, Game.HEIGHT));

		// Catching the back key stops Android from closing the app on back; keyUp routes it to the
		// active scene instead.
		Gdx.input.setCatchBackKey(true);

		sceneHolder = new Stage(new StretchViewport(Game.WIDTH, Game.HEIGHT));

		new GLProfiler(Gdx.graphics).enable();
	}

	/**
	 * Must run after the UI atlas and font textures are in ResourcesManager and after Game's
	 * gameScreen field is set, because the switchers take their listeners from that field rather
	 * than from this instance.
	 */
	public void initializeInterface() {
		inventory = new Inventory();
		inventory.hide();
		addActor(inventory);

		helpPointer = new HelpPointer();
		helpPointer.setVisible(false);
		addActor(helpPointer);

		BitmapFont levelButtonFont = new BitmapFont(Gdx.files.internal("font/default.fnt"), new TextureRegion(ResourcesManager.getInstance().getCached("font/default.png")), false);
		LabelStyle levelButtonLabelStyle = new LabelStyle();
		levelButtonLabelStyle.font = levelButtonFont;

		pauseMenu = new Group();
		pauseMenu.setVisible(false);
		pauseMenu.setPosition(0, 0);
		pauseMenu.setOrigin(240, 300);
		pauseMenu.setColor(1, 1, 1, 0);
		pauseMenu.setSize(316f, 411f);
		// This second setPosition wins over the one above: with width 316 the menu's left edge is
		// 240 - 158 = 82, centring it on x 240, with its bottom at y 300.
		pauseMenu.setPosition(240 - pauseMenu.getWidth() / 2, 300);
		// The menu starts transparent and ignores touches until showPauseMenu fades it in.
		pauseMenu.setTouchable(Touchable.disabled);

		// The nine-patch keeps 110 px left and right and 97 px top and 51 px bottom unstretched;
		// the same patch also backs the last-level and rate dialogs at their own sizes.
		NinePatch pauseMenuNinePatch = new NinePatch(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("pauseMenuBackground"), 110, 110, 97, 51);
		Image pauseMenuBackground = new Image(new NinePatchDrawable(pauseMenuNinePatch));
		pauseMenuBackground.setSize(pauseMenu.getWidth(), pauseMenu.getHeight());
		pauseMenu.addActor(pauseMenuBackground);

		// The button region is split into 197x43 cells, so row 0 is used as the up image and row 1
		// as the pressed image; the switcher region is split the same way into 86x47 on and off
		// frames.
		TextureRegion smallButtonTexture[][] = new TextureRegion(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("uiSmallButton")).split(197, 43);
		TextureRegion switcherTexture[][] = new TextureRegion(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("uiSwitcher")).split(86, 47);
		SwitcherStyle switcherStyle = new SwitcherStyle();
		switcherStyle.checkboxOn = new TextureRegionDrawable(switcherTexture[0][0]);
		switcherStyle.checkboxOff = new TextureRegionDrawable(switcherTexture[1][0]);

		soundsSwitcher = new Switcher(switcherStyle);
		soundsSwitcher.setPosition(pauseMenuBackground.getX() + 60, pauseMenuBackground.getY() + 250);
		soundsSwitcher.addListener(Game.getInstance().gameScreen.soundButtonClickListener);
		pauseMenu.addActor(soundsSwitcher);

		musicSwitcher = new Switcher(switcherStyle);
		musicSwitcher.setPosition(pauseMenuBackground.getX() + 170, pauseMenuBackground.getY() + 250);
		musicSwitcher.addListener(Game.getInstance().gameScreen.musicButtonClickListener);
		pauseMenu.addActor(musicSwitcher);

		LabelStyle style = new LabelStyle();
		style.font = new BitmapFont(Gdx.files.internal("font/defaultSmall.fnt"),
				new TextureRegion((Texture) ResourcesManager.getInstance().get("font/defaultSmall.png")), false);
		style.fontColor = Color.valueOf("342211");

		// Pause label
		Label titleLabel = new Label("PAUSED", style);
		titleLabel.setPosition(pauseMenuBackground.getX() + 130, pauseMenuBackground.getY() + 340);
		pauseMenu.addActor(titleLabel);

		Label soundsLabel = new Label("SOUNDS", style);
		soundsLabel.setPosition(pauseMenuBackground.getX() + 75, pauseMenuBackground.getY() + 295);
		pauseMenu.addActor(soundsLabel);

		Label musicLabel = new Label("MUSIC", style);
		musicLabel.setPosition(pauseMenuBackground.getX() + 190, pauseMenuBackground.getY() + 295);
		pauseMenu.addActor(musicLabel);

		TextButtonStyle smallButtonStyle = new TextButtonStyle();
		smallButtonStyle.up = new TextureRegionDrawable(smallButtonTexture[0][0]);
		smallButtonStyle.down = new TextureRegionDrawable(smallButtonTexture[1][0]);
		smallButtonStyle.font = new BitmapFont(Gdx.files.internal("font/defaultSmall.fnt"),
				new TextureRegion((Texture) ResourcesManager.getInstance().get("font/defaultSmall.png")), false);
		smallButtonStyle.fontColor = Color.valueOf("342211");

		TextButton resumeButton = new TextButton("RESUME", smallButtonStyle);
		resumeButton.setPosition(pauseMenuBackground.getX() + 60, pauseMenuBackground.getY() + 190);
		resumeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				hidePauseMenu();
			};
		});
		pauseMenu.addActor(resumeButton);

		TextButton restartButton = new TextButton("RESTART LEVEL", smallButtonStyle);
		restartButton.setPosition(pauseMenuBackground.getX() + 60, pauseMenuBackground.getY() + 140);
		restartButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// Reload comes before hiding the menu, so the restarted level becomes touchable
				// again once hidePauseMenu re-enables the scene root.
				SceneManager.getInstance().reload();
				hidePauseMenu();
			};
		});
		pauseMenu.addActor(restartButton);

		TextButton skipButton = new TextButton("SKIP LEVEL", smallButtonStyle);
		skipButton.setPosition(pauseMenuBackground.getX() + 60, pauseMenuBackground.getY() + 90);
		skipButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// Casts the active scene to GameScene and IGameScene, so this button may only be
				// reachable while a door level is active; the skip is stored before leaving the
				// level.
				PreferencesManager.getInstance().skipDoor(((GameScene) SceneManager.getInstance().getActiveScene()).getLevelIndex());
				// With a next level the scene changes to it; on the final level the last-level
				// dialog opens instead and the player stays on the current level.
				if (((IGameScene) SceneManager.getInstance().getActiveScene()).getFloor().getNextLevel() != null) {
					SceneManager.getInstance().changeScene(((IGameScene) SceneManager.getInstance().getActiveScene()).getFloor().getNextLevel());
				} else {
					showLastLevelDialog();
				}
				hidePauseMenu();
			};
		});
		pauseMenu.addActor(skipButton);

		TextButton menuButton = new TextButton("MENU", smallButtonStyle);
		menuButton.setPosition(pauseMenuBackground.getX() + 60, pauseMenuBackground.getY() + 40);
		menuButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				SceneManager.getInstance().changeScene(MainMenuScene.class);
				hidePauseMenu();
			};
		});
		pauseMenu.addActor(menuButton);

		addActor(pauseMenu);

		// Tutorial menu
		tutorialMenu = new Group();
		tutorialMenu.setVisible(false);
		Image tutorialMenuBackground = new Image(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("tutorialBackground"));
		tutorialMenuBackground.setPosition(0, 0);
		tutorialMenu.addActor(tutorialMenuBackground);

		Label tutorialTitleLabel = new Label("HELP", style);
		// The group's y is still its default 0 here because it is positioned further down, so the
		// title sits 488 px up inside the panel.
		tutorialTitleLabel.setPosition(tutorialMenuBackground.getWidth() / 2 - tutorialTitleLabel.getWidth() / 2, tutorialMenu.getY() + 488);
		tutorialMenu.addActor(tutorialTitleLabel);

		tutorialContent = new Group();

		tutorialMenu.addActor(tutorialContent);

		tutorialLockedContent = new Group();
		tutorialMenu.addActor(tutorialLockedContent);
		Image helpLockIcon = new Image(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("lock"));
		helpLockIcon.setPosition(tutorialMenuBackground.getWidth() / 2 - helpLockIcon.getWidth() / 2, 270);
		tutorialLockedContent.addActor(helpLockIcon);

		LabelStyle tipStyle = new LabelStyle();
		tipStyle.font = new BitmapFont(Gdx.files.internal("font/defaultSmall.fnt"),
				new TextureRegion((Texture) ResourcesManager.getInstance().get("font/defaultSmall.png")), false);

		Label buyHelpTipLabel = new Label("Tip: Watch ads to unlock the guide", tipStyle);
		buyHelpTipLabel.setPosition(tutorialMenuBackground.getWidth() / 2 - buyHelpTipLabel.getPrefWidth() / 2, 170);
		tutorialLockedContent.addActor(buyHelpTipLabel);

		TextButton buyHelp = new TextButton("UNLOCK GUIDE", smallButtonStyle);
		buyHelp.setPosition(tutorialMenuBackground.getWidth() / 2 - buyHelp.getWidth() / 2, 210);
		buyHelp.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Starts a rewarded ad through the platform activity; the unlocked panel only
				// appears once openHelp runs for this level.
				Game.getInstance().getActivity().showRewardedFullScreenAds();
				AudioManager.getInstance().playSound("tap");
			}
		});
		tutorialLockedContent.addActor(buyHelp);

		TextButton closeTutorial = new TextButton("CLOSE", smallButtonStyle);
		closeTutorial.setPosition(tutorialMenuBackground.getWidth() / 2 - closeTutorial.getWidth() / 2, 42);
		closeTutorial.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				hideTutorialMenu();
			};
		});
		tutorialMenu.addActor(closeTutorial);

		// Centres the panel on x 240 and puts its centre 20 px below y 520; for example a 400-high
		// background gives y = 520 - 200 - 20 = 300.
		tutorialMenu.setPosition(240 - tutorialMenuBackground.getWidth() / 2, 520 - tutorialMenuBackground.getHeight() / 2 - 20);
		tutorialMenu.setVisible(false);

		addActor(tutorialMenu);

		// Dialog when user hit last level
		lastLevelDialog = new Group();
		lastLevelDialog.setSize(400, 300);
		// A 400x300 dialog gets x = 240 - 200 = 40 and y = 480 - 150 = 330, centring it on (240,
		// 480).
		lastLevelDialog.setPosition(240 - lastLevelDialog.getWidth() / 2, 480 - lastLevelDialog.getHeight() / 2);

		Image lastLevelBackground = new Image(new NinePatchDrawable(pauseMenuNinePatch));
		lastLevelBackground.setSize(lastLevelDialog.getWidth(), lastLevelDialog.getHeight());
		lastLevelDialog.addActor(lastLevelBackground);

		Label lastLevelTitle = new Label("LAST LEVEL", style);
		lastLevelTitle.setPosition(lastLevelBackground.getWidth() / 2 - lastLevelTitle.getPrefWidth() / 2, lastLevelBackground.getHeight() - 70);
		lastLevelDialog.addActor(lastLevelTitle);

		Label lastLevelMessage = new Label(
				"Unfortunately this is the last level. Other levels will be available in the next episode of the game (100 Locked Doors 2 Episode 2)",
				style);
		lastLevelMessage.setWrap(true);
		lastLevelMessage.setWidth(290);
		// Laying out the wrapped label first fills its glyph layout, whose width is then used to
		// centre the text block inside the 400-wide dialog.
		lastLevelMessage.layout();
		lastLevelMessage.setPosition(lastLevelDialog.getWidth() / 2 - lastLevelMessage.getGlyphLayout().width / 2, 140);
		lastLevelDialog.addActor(lastLevelMessage);

		TextButton closeLastLevelDialog = new TextButton("CLOSE", smallButtonStyle);
		closeLastLevelDialog.setPosition(lastLevelDialog.getWidth() / 2 - closeLastLevelDialog.getWidth() / 2, 42);
		closeLastLevelDialog.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				hideLastLevelDialog();
			}
		});

		lastLevelDialog.addActor(closeLastLevelDialog);
		lastLevelDialog.setVisible(false);

		addActor(lastLevelDialog);

		// Rate dialog
		rateGameDialog = new Group();
		rateGameDialog.setSize(400, 350);
		// At 400x350 the rate dialog lands at (40, 305), also centred on (240, 480).
		rateGameDialog.setPosition(240 - rateGameDialog.getWidth() / 2, 480 - rateGameDialog.getHeight() / 2);

		Image rateBackground = new Image(new NinePatchDrawable(pauseMenuNinePatch));
		rateBackground.setSize(rateGameDialog.getWidth(), rateGameDialog.getHeight());
		rateGameDialog.addActor(rateBackground);

		Label rateTitle = new Label("RATE THE GAME", style);
		rateTitle.setPosition(rateBackground.getWidth() / 2 - rateTitle.getPrefWidth() / 2, rateBackground.getHeight() - 70);
		rateGameDialog.addActor(rateTitle);

		Label rateMessage = new Label("Like the game? Want more levels? Please rate it to support us! Thank you!", style);
		rateMessage.setWrap(true);
		rateMessage.setWidth(290);
		rateMessage.layout();
		rateMessage.setPosition(rateGameDialog.getWidth() / 2 - rateMessage.getGlyphLayout().width / 2, 190);
		rateGameDialog.addActor(rateMessage);

		TextButton rateBtnGameDialog = new TextButton("RATE THE GAME!", smallButtonStyle);
		rateBtnGameDialog.setPosition(rateGameDialog.getWidth() / 2 - rateBtnGameDialog.getWidth() / 2, 102);
		rateBtnGameDialog.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				// The dialog begins fading out before the platform rating prompt is requested, so
				// it is no longer touchable behind that prompt.
				hideRateDialog();
				Game.getInstance().getActivity().showRateDialog();
			}
		});

		rateGameDialog.addActor(rateBtnGameDialog);

		TextButton closeRateGameDialog = new TextButton("LATER", smallButtonStyle);
		closeRateGameDialog.setPosition(rateGameDialog.getWidth() / 2 - closeRateGameDialog.getWidth() / 2, 42);
		closeRateGameDialog.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSound("tap");
				hideRateDialog();
			}
		});

		rateGameDialog.addActor(closeRateGameDialog);
		rateGameDialog.setVisible(false);

		addActor(rateGameDialog);

	}

	public HelpPointer getHelpPointer() {
		return helpPointer;
	}

	/**
	 * Stores "floor<levelIndex>.tutorial.opened" as true and flushes, so showTutorialMenu opens
	 * this level's guide unlocked from then on; also swaps the content of a panel that is already
	 * open.
	 */
	public void openHelp() {
		PreferencesManager.getInstance().putBoolean("floor" + ((GameScene) SceneManager.getInstance().getActiveScene()).getLevelIndex() + ".tutorial.opened",
				true);
		PreferencesManager.getInstance().flush();
		tutorialLockedContent.setVisible(false);
		tutorialContent.setVisible(true);
	}

	/**
	 * Resetting alpha to 0 before fadeIn makes the dialog always fade from fully transparent,
	 * whatever alpha a previous fade left behind.
	 */
	public void showRateDialog() {
		rateGameDialog.setColor(1, 1, 1, 0);
		rateGameDialog.setVisible(true);
		rateGameDialog.setTouchable(Touchable.enabled);
		rateGameDialog.addAction(Actions.sequence(Actions.fadeIn(0.3f)));
	}

	public void hideRateDialog() {
		// Touch is cut off at once while the 0.3 s fade-out runs, and visibility is only cleared
		// by the final run step, so the dialog stays drawn during the fade.
		rateGameDialog.setTouchable(Touchable.disabled);
		rateGameDialog.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				rateGameDialog.setVisible(false);
			}
		})));
	}

	public void showLastLevelDialog() {
		lastLevelDialog.setColor(1, 1, 1, 0);
		lastLevelDialog.setVisible(true);
		lastLevelDialog.setTouchable(Touchable.enabled);
		lastLevelDialog.addAction(Actions.sequence(Actions.fadeIn(0.3f)));
	}

	public void hideLastLevelDialog() {
		lastLevelDialog.setTouchable(Touchable.disabled);
		lastLevelDialog.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				lastLevelDialog.setVisible(false);
			}
		})));
	}

	/**
	 * Picks locked or unlocked content from the per-level preference (default locked), then swaps
	 * in the active scene's tutorial container fresh on each opening; the active scene must be a
	 * GameScene.
	 */
	public void showTutorialMenu() {
		// Empty in this class, so it changes nothing unless a subclass overrides it.
		onBalanceUpdate();
		if (PreferencesManager.getInstance().getBoolean("floor" + ((GameScene) SceneManager.getInstance().getActiveScene()).getLevelIndex() + ".tutorial.opened",
				false)) {
			tutorialLockedContent.setVisible(false);
			tutorialContent.setVisible(true);
		} else {
			tutorialLockedContent.setVisible(true);
			tutorialContent.setVisible(false);
		}
		tutorialContent.clearChildren();
		tutorialContent.addActor(((GameScene) SceneManager.getInstance().getActiveScene()).getTutorialContainer());
		// The inventory stays untouchable until hideTutorialMenu re-enables it.
		inventory.setTouchable(Touchable.disabled);
		// Clearing actions drops a pending fade-out from an earlier hide, whose last step would
		// hide the reopened menu.
		tutorialMenu.clearActions();
		tutorialMenu.setColor(1, 1, 1, 0);
		tutorialMenu.setTouchable(Touchable.enabled);
		tutorialMenu.addAction(Actions.fadeIn(0.3f));
		tutorialMenu.setVisible(true);
	}

	public void hideTutorialMenu() {
		// Inventory touch comes back right away, not after the 0.2 s fade ends.
		tutorialMenu.setTouchable(Touchable.disabled);
		inventory.setTouchable(Touchable.enabled);
		tutorialMenu.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				tutorialMenu.setVisible(false);
			}
		})));
	}

	public void hidePauseMenu() {
		// Re-enabling the scene root ends the pause: isOnPause turns false and render resumes
		// acting the scene on the next frame.
		sceneHolder.getRoot().setTouchable(Touchable.enabled);
		inventory.setTouchable(Touchable.enabled);
		// Clearing actions drops an unfinished fade-in so it cannot undo the fade-out added below.
		pauseMenu.clearActions();
		pauseMenu.setTouchable(Touchable.disabled);
		pauseMenu.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				pauseMenu.setVisible(false);
			}
		})));
	}

	public boolean isOnPause() {
		// True exactly when the scene root is untouchable, which only showPauseMenu and
		// hidePauseMenu set here.
		return !sceneHolder.getRoot().isTouchable();
	}

	public void showPauseMenu() {
		// Made visible before the fade so the group is drawn while its alpha rises from the
		// current value over 0.2 s.
		pauseMenu.setVisible(true);
		sceneHolder.getRoot().setTouchable(Touchable.disabled);
		inventory.setTouchable(Touchable.disabled);
		pauseMenu.clearActions();
		pauseMenu.setTouchable(Touchable.enabled);
		pauseMenu.addAction(Actions.fadeIn(0.2f));

		// Syncs both switchers with the stored preferences (each defaulting to on), since the
		// toggles may have changed since the menu was last open.
		if (PreferencesManager.getInstance().getBoolean("playMusic", true)) {
			musicSwitcher.setChecked(true);
		} else {
			musicSwitcher.setChecked(false);
		}
		if (PreferencesManager.getInstance().getBoolean("playSound", true)) {
			soundsSwitcher.setChecked(true);
		} else {
			soundsSwitcher.setChecked(false);
		}
	}

	/**
	 * Puts the scene camera back to zoom 1 and centres it on the overlay camera's position, so the
	 * scene lines up with the overlay again after any pan or zoom.
	 */
	public void resetCamera() {
		((OrthographicCamera) sceneHolder.getCamera()).zoom = 1f;
		((OrthographicCamera) sceneHolder.getCamera()).position.set(getCamera().position.x, getCamera().position.y, 0);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Stage getSceneHolder() {
		return sceneHolder;
	}

	public void onBalanceUpdate() {
	};

	/**
	 * Managers update with the given delta, but both stages act with Gdx.graphics.getDeltaTime();
	 * the scene is drawn first so the overlay appears above it.
	 */
	public void render(final float delta) {
		Gdx.gl.glClearColor(0.706f, 0.675f, 0.655f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		ResourcesManager.getInstance().update(delta);
		TaskManager.getInstance().update(delta);
		// While paused the scene is still drawn but its actions are not advanced, which freezes
		// its animations.
		if (sceneHolder.getRoot().isTouchable()) {
			sceneHolder.act(Gdx.graphics.getDeltaTime());
		}
		sceneHolder.draw();
		act(Gdx.graphics.getDeltaTime());
		draw();
	}

	public void resize(int width, int height) {
		// Both viewports must get the same size, and passing true recentres each camera, so the
		// two stages stay aligned after a resize.
		sceneHolder.getViewport().update(width, height, true);
		getViewport().update(width, height, true);
	}

	public void show() {

	}

	public void hide() {

	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Builds a new multiplexer on each call with this overlay stage first, the tap effect second
	 * and the scene stage last, so overlay widgets get the first chance at every event.
	 */
	public InputProcessor getInputProcessor() {
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(new InputAdapter() {

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Unprojects with the overlay camera, so the 800 limit and the offsets below are
				// in overlay units.
				Vector3 screenCoords = getCamera().unproject(new Vector3(screenX, screenY, 0));
				if (SceneManager.getInstance().getActiveScene() instanceof IGameScene) {
					// Effects are only added while a game scene is active and for touches at or
					// below y 800.
					if (screenCoords.y <= 800f) {
						final Image tap = new Image(ResourcesManager.getInstance().<TextureAtlas> get("gfx/ui.atlas").findRegion("tap"));
						tap.setOrigin(tap.getWidth() / 2, tap.getHeight() / 2);
						tap.setScale(0f);
						// Centres the effect on the touch horizontally and 200 units lower
						// vertically; a touch at y 500 centres it at y 300.
						tap.setPosition(screenCoords.x - tap.getOriginX(), (screenCoords.y - 200f) - tap.getOriginY());
						tap.setRotation(MathUtils.random(0, 360));
						// Grows from scale 0 to 1.3 while fading out over 0.3 s, then removes
						// itself from the scene so effects do not pile up.
						tap.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.3f, 1.3f, 0.3f), Actions.fadeOut(0.3f)), Actions.run(new Runnable() {
							@Override
							public void run() {
								tap.remove();
							}
						})));
						SceneManager.getInstance().getActiveScene().addActor(tap);
					}
				}
				// Returning false never consumes the touch, so the scene stage still receives it
				// afterwards.
				return false;
			}
		});
		multiplexer.addProcessor(sceneHolder);
		return multiplexer;
	}

	@Override
	public boolean keyUp(int keyCode) {
		switch (keyCode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			SceneManager.getInstance().getActiveScene().back();
			break;
		default:
			break;
		}
		return false;
	}
}
