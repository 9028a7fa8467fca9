/*
 * Builds the process-wide singletons when the app starts: the ObjectBox store and the preferences
 * wrapper. It also keeps the Application for code that has no Context. getBoxStore and
 * getsInstance return null until onCreate has run.
 */
package com.zalvilix.yuexiaoshuo;

import android.app.Application;

import com.zalvilix.yuexiaoshuo.objectbox.MyObjectBox;
import com.zalvilix.yuexiaoshuo.utils.SharedPreferencesUtil;

import io.objectbox.BoxStore;

public class ReaderApplication extends Application {

    private static ReaderApplication sInstance;
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Built once, before any screen or service can call getBoxStore.
        boxStore = MyObjectBox.builder().androidContext(this).build();
        SharedPreferencesUtil.init(this);
    }

    public static ReaderApplication getsInstance() {
        return sInstance;
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
