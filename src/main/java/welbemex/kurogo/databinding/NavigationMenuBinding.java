/*
 * Inflates the navigation menu layout and binds its RecyclerView of menu items and its BusyBox
 * loading indicator into one object. inflate looks up each required child by id in a fixed order
 * and throws a NullPointerException naming the first id it cannot find, so a binding returned by
 * inflate holds all three views.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import welbemex.kurogo.views.BusyBox;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView menuItems;

  @NonNull
  public final BusyBox loadingIndicator;

  public NavigationMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView menuItems, @NonNull BusyBox loadingIndicator) {
    this.rootView = rootView;
    this.menuItems = menuItems;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters; attaching
    // is done separately just below.
    View root = inflater.inflate(LayoutIds.navigation_menu_view_model2, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.navigation_menu_items;
      RecyclerView menuItems = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (menuItems == null) {
        break missingId;
      }

      id = ViewIds.navigation_menu_loading_indicator;
      BusyBox loadingIndicator = (BusyBox) ViewBindings.findChildViewById(root, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new NavigationMenuBinding((ConstraintLayout) root, menuItems, loadingIndicator);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:id/name, so the message says which view is absent.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
