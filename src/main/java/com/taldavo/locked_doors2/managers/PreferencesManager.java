/*
 * Lazily created singleton over one libGDX Preferences store. Door progress lives under
 * "door<n>Status" keys with one-based n, the furthest door reached under "doorIndex", and a coin
 * balance under "balance". The progress and balance methods flush themselves. The plain put
 * methods do not, so callers must call flush to persist them.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.scenes.doors.GameScene;

public class PreferencesManager {
    private Preferences preferences;
    private static PreferencesManager instance;

    private PreferencesManager() {
        preferences = Gdx.app.getPreferences("taldavo.lockedDoors2.debug00");
    }

    public static PreferencesManager getInstance(){
        if(instance == null) {
            instance = new PreferencesManager();
        }

        return instance;
    }

    public int getLastOpenedDoor(){
        // In debug builds this always reports 99, whatever is stored, so skipDoor and
        // setDoorAsComplete only raise "doorIndex" when given an index above 99.
        if(Game.DEBUG){
            return 99;
        } else {
            return preferences.getInteger("doorIndex", 0);
        }
    }

    public void rate(){
        preferences.putBoolean("isRated", true);
        preferences.flush();
    }

    public boolean isRated(){
        return preferences.getBoolean("isRated", false);
    }

    public int getDoorStatus(int index){
        // The index is zero-based here: index 0 reads "door1Status". A missing key reads as
        // closed.
        return preferences.getInteger("door" + (index + 1) + "Status", GameScene.DOOR_STATUS_CLOSED);
    }

    /**
     * Acts only when the door at index is not complete. Index 3 reads and writes "door3Status" as
     * opened, and also "door4Status" if that one is still closed.
     */
    public void skipDoor(int index){
        if(getDoorStatus(index - 1) != GameScene.DOOR_STATUS_COMPLETE) {
            preferences.putInteger("door" + index + "Status", GameScene.DOOR_STATUS_OPENED);

            if (preferences.getInteger("door" + (index + 1) + "Status", GameScene.DOOR_STATUS_CLOSED) == GameScene.DOOR_STATUS_CLOSED) {
                preferences.putInteger("door" + (index + 1) + "Status", GameScene.DOOR_STATUS_OPENED);
            }

            // "doorIndex" only ever moves forward, never back.
            if (getLastOpenedDoor() < index) {
                preferences.putInteger("doorIndex", index);
            }

            preferences.flush();
        }
    }

    /**
     * Takes the one-based key number: setDoorAsComplete(3) marks "door3Status" complete. It opens
     * "door4Status" only if that door is still closed, so an already-complete next door is not
     * downgraded.
     */
    public void setDoorAsComplete(int index){
        preferences.putInteger("door" + index + "Status", GameScene.DOOR_STATUS_COMPLETE);

        if(preferences.getInteger("door" + (index + 1) + "Status", GameScene.DOOR_STATUS_CLOSED) == GameScene.DOOR_STATUS_CLOSED) {
            preferences.putInteger("door" + (index + 1) + "Status", GameScene.DOOR_STATUS_OPENED);
        }

        if(getLastOpenedDoor() < index){
            preferences.putInteger("doorIndex", index);
        }

        preferences.flush();
    }

    public void putFloat(String key, Float value){
        preferences.putFloat(key, value);
    }

    public void flush(){
        preferences.flush();
    }

    public Float getFloat(String key){
        // A missing float key reads as 1.
        return preferences.getFloat(key, 1);
    }

    public void putBoolean(String key, boolean value){
        preferences.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue){
        return preferences.getBoolean(key, defValue);
    }

    public void putInteger(String key, Integer value){
        preferences.putInteger(key, value);
    }

    public Integer getIngeter(String key, Integer defValue){
        return preferences.getInteger(key, defValue);
    }

    public Integer getBalance(){
        // -1 marks an absent key. The first read seeds 900 coins and saves it, so the read below
        // without a default always finds the key.
        if(preferences.getInteger("balance", -1) == -1){
            preferences.putInteger("balance", 900);
            preferences.flush();
        }

        return preferences.getInteger("balance");
    }

    public boolean withdrawFromBalance(Integer amount){
        // Spending the whole balance is allowed and leaves 0. With 900 coins, withdrawing 300
        // saves 600 and returns true; withdrawing 1000 changes nothing and returns false. On
        // success the game screen is told to refresh its balance display.
        if(getBalance() >= amount){
            preferences.putInteger("balance", getBalance() - amount);
            preferences.flush();

            Game.getInstance().gameScreen.onBalanceUpdate();

            return true;
        }

        return false;
    }
}
