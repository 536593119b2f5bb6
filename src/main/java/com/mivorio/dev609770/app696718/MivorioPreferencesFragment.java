package com.mivorio.dev609770.app696718;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Shows the app's settings from R.xml.preferences; all other behavior comes from
 * PreferenceFragmentCompat.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
