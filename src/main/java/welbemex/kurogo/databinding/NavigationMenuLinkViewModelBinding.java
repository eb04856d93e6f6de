/*
 * Declares the container and the two text views of the navigation_menu_link_view_model layout,
 * together with the NavigationMenuViewModel2 that belongs to it. Instances come from inflate,
 * which creates the layout, or from bind, which wraps an inflated root. Each overload resolves to
 * the same layout id. The shorter ones pass the default binding component. Pushing model data into
 * the title and subtitle views is left to the subclass implementing setViewModel.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.browser.NavigationMenuViewModel2;
import app.resources3.LayoutIds;

public abstract class NavigationMenuLinkViewModelBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout navMenuTextContainer;

  @NonNull
  public final TextView navmenuItemSubtitle;

  @NonNull
  public final TextView navmenuItemTitle;

  /**
   * Assigned through setViewModel and returned unchanged by getViewModel; it is null until a model
   * is set.
   */
  @Bindable
  protected NavigationMenuViewModel2 mViewModel;

  public NavigationMenuLinkViewModelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout navMenuTextContainer, TextView navmenuItemSubtitle,
      TextView navmenuItemTitle) {
    // _localFieldCount gives the number of observable slots the subclass will watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.navMenuTextContainer = navMenuTextContainer;
    this.navmenuItemSubtitle = navmenuItemSubtitle;
    this.navmenuItemTitle = navmenuItemTitle;
  }

  /**
   * A subclass must keep the model in mViewModel and trigger a rebind; null clears it.
   */
  public abstract void setViewModel(@Nullable NavigationMenuViewModel2 viewModel);

  @Nullable
  public NavigationMenuViewModel2 getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NavigationMenuLinkViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavigationMenuLinkViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavigationMenuLinkViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the tree joins root as a child; otherwise root just provides layout
    // parameters.
    return ViewDataBinding.<NavigationMenuLinkViewModelBinding>inflateInternal(inflater, LayoutIds.navigation_menu_link_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NavigationMenuLinkViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the returned root is unattached.
    return ViewDataBinding.<NavigationMenuLinkViewModelBinding>inflateInternal(inflater, LayoutIds.navigation_menu_link_view_model, null, false, component);
  }

  public static NavigationMenuLinkViewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationMenuLinkViewModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Only a view from navigation_menu_link_view_model maps to this binding; other views fail the
    // lookup or cast.
    return (NavigationMenuLinkViewModelBinding)bind(component, view, LayoutIds.navigation_menu_link_view_model);
  }
}
