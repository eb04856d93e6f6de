/*
 * Wraps an inflated bottom navigation layout whose root is itself the BottomNavigationView, so the
 * single field also serves as the root that getRoot returns.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.resources3.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class BottomNavigationHolder implements ViewBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;

    public BottomNavigationHolder(@NonNull BottomNavigationView bottomNavigation) {
        this.bottomNavigation = bottomNavigation;
    }

    @NonNull
    public static BottomNavigationHolder inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params because attachment is off here. Attaching then
        // happens by hand below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.bottom_navigation_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BottomNavigationHolder((BottomNavigationView) root);
    }

    @Override
    @NonNull
    public final BottomNavigationView getRoot() {
        return bottomNavigation;
    }
}
