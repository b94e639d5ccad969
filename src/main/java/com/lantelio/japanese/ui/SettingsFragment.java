/*
 * Builds the settings screen from the settings XML resource; PreferenceFragment keeps its values
 * in the default shared preferences, which the main activity reads.
 */
package com.lantelio.japanese.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lantelio.japanese.R;

/**
 * The settings screen of SettingsActivity.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
