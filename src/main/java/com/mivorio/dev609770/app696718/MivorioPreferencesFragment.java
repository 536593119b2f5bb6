package com.mivorio.dev609770.app696718;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Declares no members of its own; all behavior comes from PreferenceFragmentCompat.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
}
