package welbemex.kurogo.activity;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import welbemex.kurogo.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment in settings_container. The fragment is added on every create, whether or
 * not a saved state is passed in.
 */
public final class SettingsActivity extends HostActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_settings);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.getClass();
        // Op 2 makes this a replace into the container. commitInternal(false) commits without
        // allowing state loss.
        BackStackRecord backStackRecord = new BackStackRecord(supportFragmentManager);
        int containerViewId = ViewIds.settings_container;
        SettingsFragment fragment = new SettingsFragment();
        // A zero id cannot name a container view, so it is rejected before the op is recorded.
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        backStackRecord.doAddOp(containerViewId, fragment, null, 2);
        backStackRecord.commitInternal(false);
    }
}
