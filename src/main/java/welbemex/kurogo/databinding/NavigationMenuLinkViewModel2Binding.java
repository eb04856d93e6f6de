/*
 * Holds a navigation menu link row's root LinearLayout and the four views inside it. inflate
 * builds the row from its layout and checks the four children in order: icon, text container,
 * title, subtitle. It throws on the first one missing, so a returned binding always has every
 * field set.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Binding for a navigation menu link row: icon, then title and subtitle in a text container.
 */
public final class NavigationMenuLinkViewModel2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView menuLinkIcon;

  @NonNull
  public final LinearLayout navMenuTextContainer;

  @NonNull
  public final TextView navmenuItemTitle;

  @NonNull
  public final TextView navmenuItemSubtitle;

  public NavigationMenuLinkViewModel2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView menuLinkIcon, @NonNull LinearLayout navMenuTextContainer,
      @NonNull TextView navmenuItemTitle, @NonNull TextView navmenuItemSubtitle) {
    this.rootView = rootView;
    this.menuLinkIcon = menuLinkIcon;
    this.navMenuTextContainer = navMenuTextContainer;
    this.navmenuItemTitle = navmenuItemTitle;
    this.navmenuItemSubtitle = navmenuItemSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuLinkViewModel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent for its layout params, but never attached by the inflater itself.
    View root = inflater.inflate(LayoutIds.navigation_menu_link_view_model2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each lookup first records its id, so the code after the block can name the view that
      // stopped it. For example, a layout without the title breaks with id set to
      // navmenuItemTitle.
      id = ViewIds.menu_link_icon;
      ImageView menuLinkIcon = ViewBindings.findChildViewById(root, id);
      if (menuLinkIcon == null) {
        break missingId;
      }

      id = ViewIds.navMenuTextContainer;
      LinearLayout navMenuTextContainer = ViewBindings.findChildViewById(root, id);
      if (navMenuTextContainer == null) {
        break missingId;
      }

      id = ViewIds.navmenuItemTitle;
      TextView navmenuItemTitle = ViewBindings.findChildViewById(root, id);
      if (navmenuItemTitle == null) {
        break missingId;
      }

      id = ViewIds.navmenuItemSubtitle;
      TextView navmenuItemSubtitle = ViewBindings.findChildViewById(root, id);
      if (navmenuItemSubtitle == null) {
        break missingId;
      }

      // Title and subtitle are both TextViews, so the compiler does not catch them passed in the
      // wrong order.
      return new NavigationMenuLinkViewModel2Binding((LinearLayout) root,
          menuLinkIcon, navMenuTextContainer, navmenuItemTitle, navmenuItemSubtitle);
    }
    // Reached only through a break; the resource name of the recorded id goes into the exception
    // text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
