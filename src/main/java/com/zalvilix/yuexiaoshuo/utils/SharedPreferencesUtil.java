/*
 * Holds one shared instance around the default SharedPreferences; each getter returns the given
 * default when the key is missing.
 */
package com.zalvilix.yuexiaoshuo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences, set up once by ReaderApplication.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil prefsUtil;
    private SharedPreferences prefs;

    public static SharedPreferencesUtil getInstance() {
        // Null until init has run, so any call made before ReaderApplication.onCreate fails.
        return prefsUtil;
    }

    public static void init(Context context) {
        // Each call replaces the instance.
        prefsUtil = new SharedPreferencesUtil();
        prefsUtil.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void remove(String key) {
        // apply removes the key from memory at once and from disk later.
        prefs.edit().remove(key).apply();
    }
}
