package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

/**
 * A lazy singleton holding every sound and the two music themes under short names. Every asset is
 * fetched from ResourcesManager in the constructor, so all of them must have finished loading
 * before the first getInstance().
 */
public class AudioManager {
    private static AudioManager instance;
    private String currentMusicName;
    private Music currentMusicTheme;
    private HashMap<String, Music> musicThemes;
    private HashMap<String, Sound> sounds;
    private float musicVolume;

    private AudioManager() {
        musicThemes = new HashMap<String, Music>();
        musicThemes.put("menu", (Music) ResourcesManager.getInstance().get("sfx/musicMainMenu.ogg"));
        musicThemes.put("classic", (Music) ResourcesManager.getInstance().get("sfx/musicClassic.ogg"));
        musicVolume = 0.4f;

        sounds = new HashMap<String, Sound>();

        // Button sounds
        sounds.put("tap", (Sound) ResourcesManager.getInstance().get("sfx/tap.mp3"));

        // Effects
        sounds.put("openDoors", (Sound) ResourcesManager.getInstance().get("sfx/openDoors.ogg"));
        sounds.put("pickItem", (Sound) ResourcesManager.getInstance().get("sfx/pickItem.ogg"));
        sounds.put("wind", (Sound) ResourcesManager.getInstance().get("sfx/wind.ogg"));
        sounds.put("bigButtonClick", (Sound) ResourcesManager.getInstance().get("sfx/bigButtonClick.ogg"));
        sounds.put("drawerOpen", (Sound) ResourcesManager.getInstance().get("sfx/drawerOpen.ogg"));
        sounds.put("windInventory", (Sound) ResourcesManager.getInstance().get("sfx/windInventory.ogg"));
        sounds.put("lockOpen", (Sound) ResourcesManager.getInstance().get("sfx/lockOpen.ogg"));
        sounds.put("openElectricLock", (Sound) ResourcesManager.getInstance().get("sfx/openElectricLock.ogg"));
        sounds.put("keyboardButton", (Sound) ResourcesManager.getInstance().get("sfx/keyboardButton.ogg"));
        sounds.put("success", (Sound) ResourcesManager.getInstance().get("sfx/success.ogg"));
        sounds.put("woodenDoorOpen", (Sound) ResourcesManager.getInstance().get("sfx/woodenDoorOpen.ogg"));
        sounds.put("metalDoor", (Sound) ResourcesManager.getInstance().get("sfx/metalDoor.ogg"));
        sounds.put("error", (Sound) ResourcesManager.getInstance().get("sfx/error.ogg"));
        sounds.put("electricity", (Sound) ResourcesManager.getInstance().get("sfx/electricity.ogg"));
        sounds.put("tapWood", (Sound) ResourcesManager.getInstance().get("sfx/tapWood.ogg"));
        sounds.put("metalBarrel", (Sound) ResourcesManager.getInstance().get("sfx/metalBarrel.ogg"));
        sounds.put("laser", (Sound) ResourcesManager.getInstance().get("sfx/laser.ogg"));
        sounds.put("dragTable", (Sound) ResourcesManager.getInstance().get("sfx/dragTable.ogg"));
        sounds.put("spell", (Sound) ResourcesManager.getInstance().get("sfx/spell.ogg"));
        sounds.put("brokenGlass", (Sound) ResourcesManager.getInstance().get("sfx/brokenGlass.ogg"));
        sounds.put("moveMetalHatch", (Sound) ResourcesManager.getInstance().get("sfx/moveMetalHatch.ogg"));
        sounds.put("laugh", (Sound) ResourcesManager.getInstance().get("sfx/laugh.ogg"));
        sounds.put("botFly", (Sound) ResourcesManager.getInstance().get("sfx/botFly.ogg"));
        sounds.put("spray", (Sound) ResourcesManager.getInstance().get("sfx/spray.ogg"));
        sounds.put("hammerHit", (Sound) ResourcesManager.getInstance().get("sfx/hammerHit.ogg"));
        sounds.put("power", (Sound) ResourcesManager.getInstance().get("sfx/power.ogg"));
        sounds.put("energy", (Sound) ResourcesManager.getInstance().get("sfx/energy.ogg"));
        sounds.put("time", (Sound) ResourcesManager.getInstance().get("sfx/time.ogg"));
        sounds.put("hammerLock", (Sound) ResourcesManager.getInstance().get("sfx/hammerLock.ogg"));
        sounds.put("weldingTool", (Sound) ResourcesManager.getInstance().get("sfx/weldingTool.ogg"));
        sounds.put("blood", (Sound) ResourcesManager.getInstance().get("sfx/blood.ogg"));
        sounds.put("explode", (Sound) ResourcesManager.getInstance().get("sfx/explode.ogg"));
        sounds.put("sword", (Sound) ResourcesManager.getInstance().get("sfx/sword.ogg"));
        sounds.put("swordHit", (Sound) ResourcesManager.getInstance().get("sfx/swordHit.ogg"));
        sounds.put("weaponReload", (Sound) ResourcesManager.getInstance().get("sfx/weaponReload.ogg"));
        sounds.put("cleaning", (Sound) ResourcesManager.getInstance().get("sfx/cleaning.ogg"));
        sounds.put("monsterEcho", (Sound) ResourcesManager.getInstance().get("sfx/monsterEcho.ogg"));
        sounds.put("monster", (Sound) ResourcesManager.getInstance().get("sfx/monster.ogg"));
        sounds.put("clunk", (Sound) ResourcesManager.getInstance().get("sfx/clunk.ogg"));
        sounds.put("scrap", (Sound) ResourcesManager.getInstance().get("sfx/scrap.ogg"));
        sounds.put("paper", (Sound) ResourcesManager.getInstance().get("sfx/paper.ogg"));
        sounds.put("monsterDestroy", (Sound) ResourcesManager.getInstance().get("sfx/monsterDestroy.ogg"));
        sounds.put("monsterHit", (Sound) ResourcesManager.getInstance().get("sfx/monsterHit.ogg"));
        sounds.put("projector", (Sound) ResourcesManager.getInstance().get("sfx/projector.ogg"));
        sounds.put("shot", (Sound) ResourcesManager.getInstance().get("sfx/shot.ogg"));
        sounds.put("saw", (Sound) ResourcesManager.getInstance().get("sfx/saw.ogg"));
        sounds.put("sonar", (Sound) ResourcesManager.getInstance().get("sfx/sonar.ogg"));
    }

    public static AudioManager getInstance(){
        if(instance == null) {
            instance = new AudioManager();
        }

        return instance;
    }

    /**
     * Plays at full volume (1.0).
     */
    public void playSound(String name){
        playSound(name, 1.0f);
    }

    /**
     * Nothing plays if the "playSound" preference is off (it defaults to on) or if the name is not
     * registered. Volume is passed straight to Sound.play, in the range 0 to 1.
     */
    public void playSound(String name, float volume){
        if(PreferencesManager.getInstance().getBoolean("playSound", true) && sounds.containsKey(name)) {

            sounds.get(name).play(volume);
        }
    }

    /**
     * Re-applies the current "playMusic" preference to the current theme. The theme keeps playing;
     * only its volume changes.
     */
    public void reloadCurrentMusic(){
        playBackgroundMusic(currentMusicName);
    }

    /**
     * With music on, the theme plays at 0.6. With music off, it still plays, at volume 0, so
     * switching music back on resumes the loop where it is instead of restarting it.
     */
    public void playBackgroundMusic(String name){
        float volume;
        if(PreferencesManager.getInstance().getBoolean("playMusic", true)) {
            volume = 0.6f;
        } else {
            volume = 0f;
        }

        // Asking for the theme already playing only updates its volume and does not restart it.
        if (name.equals(currentMusicName)){
            currentMusicTheme.setVolume(volume);
        } else {
            // The old theme is stopped before switching, so two themes never play at once.
            if (currentMusicTheme != null) {
                currentMusicTheme.stop();
            }
            if (musicThemes.containsKey(name)) {
                Music theme = musicThemes.get(name);
                theme.setLooping(true);
                theme.setVolume(volume);
                currentMusicTheme = theme;
                currentMusicName = name;
            }
            // If the name is not registered, the theme stopped just above stays current and starts
            // again from the beginning.
            currentMusicTheme.play();
        }
    }
}
