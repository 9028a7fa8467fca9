/*
 * Writes error-level log lines under one shared tag.
 */
package com.zalvilix.yuexiaoshuo.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "YueXiaoShuo";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
