/*
 * Debug-page settings kept as strings in the "cocossupport" SharedPreferences of the application
 * context, reached through one shared instance, with checkboxes stored as the string "1" or "0".
 */
package com.obraren.cocossupport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.luckyremove.application.StepGiftApplication;

/**
 * 调试页的本地存储（应用的SharedPreferences）
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "cocossupport";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * @return the stored value, "" when none
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // read right after already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Checkboxes are stored as "1"/"0".
     */
    public boolean getBoolean(String key) {
        // Any stored value other than "1", including "" for a missing key, reads as false.
        return "1".equals(getString(key));
    }

    /**
     * Fetched again on each call from StepGiftApplication's static context, so it needs that
     * Application's onCreate to have run.
     */
    private SharedPreferences prefs() {
        return StepGiftApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
