/*
 * Screen that hosts a SettingsFragment in the settings container of its own layout.
 */
package welbemex.kurogo.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import welbemex.kurogo.fragment.SettingsFragment;

public final class SettingsActivity extends HostActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction so settings_container exists.
        setContentView(LayoutIds.activity_settings);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A replace into the container, committed without allowing state loss.
        int containerViewId = ViewIds.settings_container;
        SettingsFragment fragment = new SettingsFragment();
        // Runs on every creation, including recreation, so a restored fragment is replaced by a
        // fresh one.
        supportFragmentManager.beginTransaction().replace(containerViewId, fragment, null).commit();
    }
}
