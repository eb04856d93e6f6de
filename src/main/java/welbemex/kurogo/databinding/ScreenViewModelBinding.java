/*
 * Inflates the screen layout and binds the containers a screen fills in: bottom navigation,
 * content frame, navigation drawer, navigation menu container and toolbar container. inflate
 * checks eight child ids in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException with that view's resource name. Three of the checked views, the anchor, the
 * app bar layout and the custom view frame, must exist but are not kept as fields.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenViewModelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomNavigation;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final DrawerLayout navigationDrawer;

  @NonNull
  public final FrameLayout navigationMenuContainer;

  @NonNull
  public final FrameLayout toolbarContainer;

  public ScreenViewModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomNavigation, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout navigationDrawer, @NonNull FrameLayout navigationMenuContainer,
      @NonNull FrameLayout toolbarContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.contentFrame = contentFrame;
    this.navigationDrawer = navigationDrawer;
    this.navigationMenuContainer = navigationMenuContainer;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are dropped and the caller must
    // attach the returned root itself.
    View root = inflater.inflate(LayoutIds.screen_view_model, null, false);
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The anchor is only checked for presence; the result is neither cast nor kept.
      id = ViewIds.anchor;
      if (ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }

      id = ViewIds.app_bar_layout;
      // Cast to confirm the view's type, but never passed to the constructor.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(root, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.bottom_navigation;
      FrameLayout bottomNavigation = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = ViewIds.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.navigation_drawer;
      DrawerLayout navigationDrawer = (DrawerLayout) ViewBindings.findChildViewById(root, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = ViewIds.navigation_menu_container;
      FrameLayout navigationMenuContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (navigationMenuContainer == null) {
        break missingId;
      }

      id = ViewIds.screen_view_model_custom_view;
      // Like the app bar layout, this frame must exist and have the right type but is not stored
      // in the binding.
      FrameLayout screen = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (screen == null) {
        break missingId;
      }

      id = ViewIds.toolbar_container;
      FrameLayout toolbarContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // Arguments must follow the constructor order; four of the five are FrameLayouts, so
      // swapping two of them would still compile but bind the wrong containers.
      return new ScreenViewModelBinding((ConstraintLayout) root, bottomNavigation,
          contentFrame, navigationDrawer, navigationMenuContainer, toolbarContainer);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
