/*
 * Shows the app's settings screen. It applies the theme saved under the "appearance" preference,
 * sets up a toolbar with an up button and places SettingsFragment in the content frame.
 */
package com.lantelio.japanese.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lantelio.japanese.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Update color first so activity can be created with color applied
        updateColor();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns the toolbar that was just installed, so it is not null here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Main layout
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
    }

    /**
     * Maps the saved value to a style. A missing preference falls back to HakataRed, and an
     * unknown value leaves the current theme unchanged.
     */
    public void updateColor() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String appearance = prefs.getString("appearance", "CustomActionBarTheme.HakataRed");

        switch (appearance) {
            case "CustomActionBarTheme.HakataRed":
                setTheme(R.style.CustomActionBarTheme_HakataRed);
                break;
            case "CustomActionBarTheme.RoyalPurple":
                setTheme(R.style.CustomActionBarTheme_RoyalPurple);
                break;
            case "CustomActionBarTheme.SoraAoi":
                setTheme(R.style.CustomActionBarTheme_SoraAoi);
                break;
            case "CustomActionBarTheme.MidoriMilk":
                setTheme(R.style.CustomActionBarTheme_MidoriMilk);
                break;
            case "CustomActionBarTheme.SpaceGray":
                setTheme(R.style.CustomActionBarTheme_SpaceGray);
                break;
            default:
                break;
        }
    }
}
