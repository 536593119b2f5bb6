package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

/**
 * Prepares the app's state once at start.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Stores the settings' default values, so that every setting has a value before its screen
     * is first opened.
     */
    public static void init(Context context) {
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }
}
