/*
 * Lazily created singleton that maps short names to music and sound assets taken from
 * ResourcesManager when it is built. Those files must already be loaded in the asset manager
 * before the first getInstance call. A sound plays only when the "playSound" preference is on
 * (default true) and its name is known; an unknown name is skipped silently. Background music
 * keeps one looping theme. Asking for the current name only changes its volume from the
 * "playMusic" preference, while a new name stops the old theme and starts the new one.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class AudioManager {
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static AudioManager instance;
    /**
     * Name of the theme now held, null until the first known name is played; playBackgroundMusic
     * compares against it to choose between a volume change and a restart.
     */
    private String currentMusicName;
    private Music currentMusicTheme;
    private HashMap<String, Music> musicThemes;
    private HashMap<String, Sound> sounds;
    private float musicVolume;

    private AudioManager() {
        musicThemes = new HashMap<String, Music>();
        // The asset type is inferred from the map, so a file loaded under another type fails here
        // with a cast error.
        musicThemes.put("menu", ResourcesManager.getInstance().get("sfx/musicMainMenu.ogg"));
        musicThemes.put("classic", ResourcesManager.getInstance().get("sfx/musicClassic.ogg"));
        musicVolume = 0.4f;

        sounds = new HashMap<String, Sound>();

        // Button sounds
        sounds.put("tap", ResourcesManager.getInstance().get("sfx/tap.mp3"));

        // Effects
        sounds.put("openDoors", ResourcesManager.getInstance().get("sfx/openDoors.ogg"));
        sounds.put("pickItem", ResourcesManager.getInstance().get("sfx/pickItem.ogg"));
        sounds.put("wind", ResourcesManager.getInstance().get("sfx/wind.ogg"));
        sounds.put("bigButtonClick", ResourcesManager.getInstance().get("sfx/bigButtonClick.ogg"));
        sounds.put("drawerOpen", ResourcesManager.getInstance().get("sfx/drawerOpen.ogg"));
        sounds.put("windInventory", ResourcesManager.getInstance().get("sfx/windInventory.ogg"));
        sounds.put("lockOpen", ResourcesManager.getInstance().get("sfx/lockOpen.ogg"));
        sounds.put("openElectricLock", ResourcesManager.getInstance().get("sfx/openElectricLock.ogg"));
        sounds.put("keyboardButton", ResourcesManager.getInstance().get("sfx/keyboardButton.ogg"));
        sounds.put("success", ResourcesManager.getInstance().get("sfx/success.ogg"));
        sounds.put("woodenDoorOpen", ResourcesManager.getInstance().get("sfx/woodenDoorOpen.ogg"));
        sounds.put("metalDoor", ResourcesManager.getInstance().get("sfx/metalDoor.ogg"));
        sounds.put("error", ResourcesManager.getInstance().get("sfx/error.ogg"));
        sounds.put("electricity", ResourcesManager.getInstance().get("sfx/electricity.ogg"));
        sounds.put("tapWood", ResourcesManager.getInstance().get("sfx/tapWood.ogg"));
        sounds.put("metalBarrel", ResourcesManager.getInstance().get("sfx/metalBarrel.ogg"));
        sounds.put("laser", ResourcesManager.getInstance().get("sfx/laser.ogg"));
        sounds.put("dragTable", ResourcesManager.getInstance().get("sfx/dragTable.ogg"));
        sounds.put("spell", ResourcesManager.getInstance().get("sfx/spell.ogg"));
        sounds.put("brokenGlass", ResourcesManager.getInstance().get("sfx/brokenGlass.ogg"));
        sounds.put("moveMetalHatch", ResourcesManager.getInstance().get("sfx/moveMetalHatch.ogg"));
        sounds.put("laugh", ResourcesManager.getInstance().get("sfx/laugh.ogg"));
        sounds.put("botFly", ResourcesManager.getInstance().get("sfx/botFly.ogg"));
        sounds.put("spray", ResourcesManager.getInstance().get("sfx/spray.ogg"));
        sounds.put("hammerHit", ResourcesManager.getInstance().get("sfx/hammerHit.ogg"));
        sounds.put("power", ResourcesManager.getInstance().get("sfx/power.ogg"));
        sounds.put("energy", ResourcesManager.getInstance().get("sfx/energy.ogg"));
        sounds.put("time", ResourcesManager.getInstance().get("sfx/time.ogg"));
        sounds.put("hammerLock", ResourcesManager.getInstance().get("sfx/hammerLock.ogg"));
        sounds.put("weldingTool", ResourcesManager.getInstance().get("sfx/weldingTool.ogg"));
        sounds.put("blood", ResourcesManager.getInstance().get("sfx/blood.ogg"));
        sounds.put("explode", ResourcesManager.getInstance().get("sfx/explode.ogg"));
        sounds.put("sword", ResourcesManager.getInstance().get("sfx/sword.ogg"));
        sounds.put("swordHit", ResourcesManager.getInstance().get("sfx/swordHit.ogg"));
        sounds.put("weaponReload", ResourcesManager.getInstance().get("sfx/weaponReload.ogg"));
        sounds.put("cleaning", ResourcesManager.getInstance().get("sfx/cleaning.ogg"));
        sounds.put("monsterEcho", ResourcesManager.getInstance().get("sfx/monsterEcho.ogg"));
        sounds.put("monster", ResourcesManager.getInstance().get("sfx/monster.ogg"));
        sounds.put("clunk", ResourcesManager.getInstance().get("sfx/clunk.ogg"));
        sounds.put("scrap", ResourcesManager.getInstance().get("sfx/scrap.ogg"));
        sounds.put("paper", ResourcesManager.getInstance().get("sfx/paper.ogg"));
        sounds.put("monsterDestroy", ResourcesManager.getInstance().get("sfx/monsterDestroy.ogg"));
        sounds.put("monsterHit", ResourcesManager.getInstance().get("sfx/monsterHit.ogg"));
        sounds.put("projector", ResourcesManager.getInstance().get("sfx/projector.ogg"));
        sounds.put("shot", ResourcesManager.getInstance().get("sfx/shot.ogg"));
        sounds.put("saw", ResourcesManager.getInstance().get("sfx/saw.ogg"));
        sounds.put("sonar", ResourcesManager.getInstance().get("sfx/sonar.ogg"));
    }

    public static AudioManager getInstance(){
        if(instance == null) {
            instance = new AudioManager();
        }

        return instance;
    }

    public void playSound(String name){
        // Full volume; the Sound API takes values from 0 to 1.
        playSound(name, 1.0f);
    }

    public void playSound(String name, float volume){
        // The preference is read on every call, so toggling sound takes effect at once without
        // rebuilding this manager.
        if(PreferencesManager.getInstance().getBoolean("playSound", true) && sounds.containsKey(name)) {

            sounds.get(name).play(volume);
        }
    }

    /**
     * Called after the music setting changes. With the stored name, playBackgroundMusic takes its
     * same-name branch and only applies the new volume.
     */
    public void reloadCurrentMusic(){
        playBackgroundMusic(currentMusicName);
    }

    public void playBackgroundMusic(String name){
        // Muted music keeps playing at volume 0 instead of stopping, so turning music back on only
        // raises the volume: "playMusic" false gives 0, true gives 0.6.
        float volume;
        if(PreferencesManager.getInstance().getBoolean("playMusic", true)) {
            volume = 0.6f;
        } else {
            volume = 0f;
        }

        // The same theme keeps its playback position; only its volume changes.
        if (name.equals(currentMusicName)){
            currentMusicTheme.setVolume(volume);
        } else {
            // The old theme is stopped before switching, so two themes never play over each other.
            if (currentMusicTheme != null) {
                currentMusicTheme.stop();
            }
            // For an unknown name the current theme and name stay, so the play call below restarts
            // the theme that was just stopped from its beginning.
            if (musicThemes.containsKey(name)) {
                Music theme = musicThemes.get(name);
                theme.setLooping(true);
                theme.setVolume(volume);
                currentMusicTheme = theme;
                currentMusicName = name;
            }
            currentMusicTheme.play();
        }
    }
}
