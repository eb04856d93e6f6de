package welbemex.kurogo.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBinding;

/**
 * Holder whose root is the BottomNavigationView itself, with no wrapping layout.
 */
public final class BottomNavigationHolder implements ViewBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;

    public BottomNavigationHolder(@NonNull BottomNavigationView bottomNavigation) {
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return bottomNavigation;
    }
}
