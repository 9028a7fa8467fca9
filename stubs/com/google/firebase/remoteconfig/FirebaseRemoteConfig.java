/*
 * Stand-in for Firebase Remote Config, which no package registry serves. What the console would
 * publish is read from the properties file that the system property firebase.remoteconfig.file
 * names.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Reads the published values, unless the last fetch is younger than cacheExpirationSeconds,
     * whose values are then kept. A missing file fails the task.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // Completes before returning, unlike Firebase's network fetch.
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Properties values = new Properties();
        try (Reader in = new InputStreamReader(
                new FileInputStream(System.getProperty("firebase.remoteconfig.file", "")), StandardCharsets.UTF_8)) {
            values.load(in);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        fetched = values;
        lastFetchMillis = now;
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the ones that getString returns.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        // Returns true again for an already active fetch, where Firebase returns false.
        active = fetched;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
