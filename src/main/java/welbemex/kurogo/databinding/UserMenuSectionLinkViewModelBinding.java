/*
 * Holds a user menu link row's seven views as passed to the constructor. Nothing here inflates or
 * finds them, and getRoot returns the root LinearLayout.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a user menu link row: heading space, then icon, title and subtitle.
 */
public final class UserMenuSectionLinkViewModelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout navMenuTextContainer;

  @NonNull
  public final TextView navmenuItemSubtitle;

  @NonNull
  public final TextView navmenuItemTitle;

  @NonNull
  public final LinearLayout userMenuSectionLinkContainer;

  @NonNull
  public final View userMenuSectionLinkHeadingSpace;

  @NonNull
  public final ImageView userMenuSectionLinkIcon;

  /**
   * After rootView the parameters are in alphabetical order, not layout order, and several share a
   * type. rootView, navMenuTextContainer and userMenuSectionLinkContainer are all LinearLayouts,
   * and subtitle comes before title, so swapped arguments still compile.
   */
  public UserMenuSectionLinkViewModelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout navMenuTextContainer, @NonNull TextView navmenuItemSubtitle,
      @NonNull TextView navmenuItemTitle, @NonNull LinearLayout userMenuSectionLinkContainer,
      @NonNull View userMenuSectionLinkHeadingSpace, @NonNull ImageView userMenuSectionLinkIcon) {
    this.rootView = rootView;
    this.navMenuTextContainer = navMenuTextContainer;
    this.navmenuItemSubtitle = navmenuItemSubtitle;
    this.navmenuItemTitle = navmenuItemTitle;
    this.userMenuSectionLinkContainer = userMenuSectionLinkContainer;
    this.userMenuSectionLinkHeadingSpace = userMenuSectionLinkHeadingSpace;
    this.userMenuSectionLinkIcon = userMenuSectionLinkIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
