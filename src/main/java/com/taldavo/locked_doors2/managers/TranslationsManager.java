/*
 * Loads the "i18n/translations" bundle the first time getInstance is called, always with the
 * English locale, and looks up strings by key.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class TranslationsManager {

    private static TranslationsManager instance;

    private I18NBundle dataBundle;

    private TranslationsManager() {

        FileHandle tutorialsTranslationFileHandle = Gdx.files.internal("i18n/translations");
        Locale locale = new Locale("en");

        dataBundle = I18NBundle.createBundle(tutorialsTranslationFileHandle, locale);
    }

    public static TranslationsManager getInstance() {

        if (instance == null) {
            instance = new TranslationsManager();
        }

        return instance;
    }

    public String get(String name) {
        // I18NBundle throws MissingResourceException for an unknown key.
        return dataBundle.get(name);
    }
}
