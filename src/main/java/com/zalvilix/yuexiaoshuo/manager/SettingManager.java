/*
 * Reads and writes app settings. The save methods write through SharedPreferencesStorage and the
 * read goes through SharedPreferencesUtil. Both use the default SharedPreferences, so they share
 * one file.
 */
package com.zalvilix.yuexiaoshuo.manager;

import android.content.Context;

import com.zalvilix.yuexiaoshuo.utils.SharedPreferencesUtil;

public class SettingManager {

    private static SettingManager manager = new SettingManager();

    public static SettingManager getInstance() {
        return manager;
    }

    public void saveBlockNovel(Context context, String blockNovel) {
        // apply updates memory at once and writes to disk later.
        SharedPreferencesStorage.setStringValue(context, "BLOCK_NOVEL", blockNovel);
    }

    public void saveNovelAppId(Context context, String appId) {
        SharedPreferencesStorage.setStringValue(context, "NOVEL_APP_ID", appId);
    }

    /**
     * Whether a new chapter is announced by a notification; on unless switched off.
     */
    public boolean isUpdateNotification() {
        return SharedPreferencesUtil.getInstance().getBoolean("isUpdateNotification", true);
    }
}
