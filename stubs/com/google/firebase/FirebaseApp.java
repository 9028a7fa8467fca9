/*
 * Stand-in for Firebase's FirebaseApp, which no package registry serves: only the members that
 * the app calls.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never null here; Firebase returns null when default options can't load.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
