/*
 * Lazily created singleton around one libGDX AssetManager. Scenes list the files they need per
 * type in a ResourcesData and queue them with loadResources. They then call update each frame,
 * with getLoadingProgress reporting how far loading has gone. get reads a finished asset,
 * getCached also remembers textures, and unloadResources releases both. The class also builds
 * masked textures straight from files, plus the level button sprite grid and label style on first
 * use.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.taldavo.locked_doors2.Game;

import java.util.HashMap;

public class ResourcesManager {
    private static ResourcesManager instance;
    /**
     * Maps file name to texture, filled by getCached and cleared per file by unloadResources.
     */
    private HashMap<String, Texture> texturesCache;
    private AssetManager assetManager;
    private TextureRegion[][] levelButtonTextureRegions;
    private Label.LabelStyle levelButtonLabelStyle;

    public AssetManager getAssetManager(){
        return assetManager;
    }

    private ResourcesManager(){
        texturesCache = new HashMap<String, Texture>();
        assetManager = new AssetManager();
    }

    public static ResourcesManager getInstance(){
        if(instance == null) {
            instance = new ResourcesManager();
        }

        return instance;
    }

    /**
     * This only queues files; they become usable once update calls have finished loading them. A
     * null argument does nothing, and each file is queued with the class getClassByType gives for
     * its type.
     */
    public void loadResources(ResourcesData dataToLoad){
        if(dataToLoad != null) {

            for (ResourceType resourceType : ResourceType.values()) {

                for (String resource : dataToLoad.getResourcesByType(resourceType)) {

                    assetManager.load(resource, ResourceType.getClassByType(resourceType));
                }
            }
        }
    }

    /**
     * Unloaded files also leave texturesCache, so getCached fetches them anew once reloaded.
     */
    public void unloadResources(ResourcesData dataToUnload){
        if(dataToUnload != null){

            for(ResourceType resourceType: ResourceType.values()){
                for(String resource: dataToUnload.getResourcesByType(resourceType)){

                    assetManager.unload(resource);
                    texturesCache.remove(resource);
                }
            }
        }
    }

    public Texture getCached(String fileName){
        Texture texture;

        // The first request goes through get, which also sets the texture filter; later requests
        // return the stored texture without asking the asset manager.
        if(texturesCache.containsKey(fileName)) {
            texture = texturesCache.get(fileName);
        } else {
            texture = get(fileName);
            texturesCache.put(fileName, texture);
        }

        return texture;
    }

    /**
     * T is inferred from the caller's target type. libGDX's AssetManager.get throws if the file
     * has not finished loading.
     */
    public synchronized <T> T get(String fileName){
        if(Game.DEBUG){
            Gdx.app.log("ResourcesManager -> Get", fileName);
        }

       T object = assetManager.get(fileName);

        // Linear filtering is applied on every fetch, so textures scale smoothly.
        if (object instanceof Texture){
            ((Texture) object).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return object;
    }

    /**
     * Reads both files directly, bypassing the asset manager. The returned texture is tracked by
     * neither the asset manager nor the cache, so its caller must dispose it.
     */
    public static Texture getMaskedTexture(String textureFileName, String maskFilename){
        Pixmap sTexture = new Pixmap(Gdx.files.internal(textureFileName));
        Pixmap sMask = new Pixmap(Gdx.files.internal(maskFilename));

        // Copying into RGBA8888 pixmaps makes getPixel return RGBA8888 values, which
        // rgba8888ToColor expects whatever the source format.
        Pixmap aPixmap = new Pixmap(sTexture.getWidth(), sTexture.getHeight(), Pixmap.Format.RGBA8888);
        Pixmap mPixmap = new Pixmap(sTexture.getWidth(), sTexture.getHeight(), Pixmap.Format.RGBA8888);

        Pixmap tPixmap = new Pixmap(sTexture.getWidth(), sTexture.getHeight(), Pixmap.Format.RGBA8888);

        Color mColor = new Color();

        aPixmap.drawPixmap(sTexture, 0, 0);
        mPixmap.drawPixmap(sMask, 0, 0);

        sTexture.dispose();
        sMask.dispose();

        // Each output pixel keeps the texture's colour and takes the mask's red as alpha: mask red
        // 0.5 over an opaque red pixel gives red at alpha 0.5.
        for(int j = 0; j < sMask.getHeight(); j++){
            for(int i = 0; i < sMask.getWidth(); i++){

                Color.rgba8888ToColor(mColor, mPixmap.getPixel(i, j));

                // The mask's red channel becomes the alpha of the result
                float alpha = mColor.r;

                Color.rgba8888ToColor(mColor, aPixmap.getPixel(i, j));

                mColor.a = alpha;

                tPixmap.drawPixel(i, j, Color.rgba8888(mColor));
            }
        }

        // The texture is built from the pixmap before the pixmaps are disposed.
        Texture t = new Texture(tPixmap);

        aPixmap.dispose();
        mPixmap.dispose();
        tPixmap.dispose();

        return t;
    }

    public void update(float timeDelta){
        // Each call advances the load queue by one step, so it must run every frame until progress
        // reaches 1.
        assetManager.update();
    }

    public float getLoadingProgress(){
        return assetManager.getProgress();
    }

    public Label.LabelStyle getLevelButtonLabelStyle(){
        // Built once on first use; requires "font/default.png" to have been loaded already.
        if(levelButtonLabelStyle == null){
            levelButtonLabelStyle = new Label.LabelStyle();
            levelButtonLabelStyle.font = new BitmapFont(Gdx.files.internal("font/default.fnt"), new TextureRegion((Texture)ResourcesManager.getInstance().get("font/default.png")), false);
            levelButtonLabelStyle.fontColor = Color.valueOf("4a4845");
        }

        return levelButtonLabelStyle;
    }

    public TextureRegion[][] getLevelButtonTextures(){
        if(levelButtonTextureRegions == null){
            // Cuts the atlas region "door" into 77x77 cells indexed [row][column], dropping any
            // partial cell at the edges; LevelButton uses column 0 of its rows.
            levelButtonTextureRegions = new TextureRegion(((TextureAtlas) ResourcesManager.getInstance().get("gfx/ui.atlas")).findRegion("door")).split(77, 77);
        }

        return levelButtonTextureRegions;
    }

    /**
     * Lists file names per resource type. Every type gets an empty list up front, so
     * getResourcesByType returns a list for any type and the load and unload loops can run over
     * all of them. Duplicates are not removed.
     */
    public static class ResourcesData {
        private OrderedMap<ResourceType, Array<String>> resources;

        public ResourcesData(){
            resources = new OrderedMap<ResourceType, Array<String>>();

            for(ResourceType resourcesType: ResourceType.values()){
                resources.put(resourcesType, new Array<String>());
            }
        }

        public void putResource(ResourceType resourceType, String resource){
            resources.get(resourceType).add(resource);
        }

        public OrderedMap<ResourceType, Array<String>> getResources(){
            return resources;
        }

        public Array<String> getResourcesByType(ResourceType resourceType){
            return resources.get(resourceType);
        }
    }

    public enum ResourceType {
        TEXTURE, ATLAS, SOUND, MUSIC;
    
        /**
         * Gives the class AssetManager needs to choose a loader for each type.
         */
        public static Class getClassByType(ResourceType resourceType) {
            Class clazz = null;

            switch (resourceType) {
                case TEXTURE:
                    clazz = Texture.class;
                    break;

                case ATLAS:
                    clazz = TextureAtlas.class;
                    break;
                    
                case SOUND:
                    clazz = Sound.class;
                    break;

                case MUSIC:
                    clazz = Music.class;
                    break;
            }
            
            return clazz;
        }
    }
}
