/*
 * Gives static string access to the default SharedPreferences of a given Context, fetched on each
 * call, for code that holds a Context.
 */
package com.zalvilix.yuexiaoshuo.manager;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesStorage {

    /**
     * The stored value, or "" when nothing is stored.
     */
    public static String getStringValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply returns without waiting for the disk write.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
