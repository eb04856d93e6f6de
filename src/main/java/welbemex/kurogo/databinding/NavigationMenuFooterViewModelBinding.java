/*
 * Declares the single text view of the navigation_menu_footer_view_model layout and the
 * ThemedMenuFooterViewModel attached to it. Instances come from an inflate overload, which builds
 * the layout, or from bind, which wraps an existing root. All routes share one layout id. The
 * shorter overloads fill in the default binding component. The subclass implements setViewModel
 * and wires the footer view.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.browser.ThemedMenuFooterViewModel;
import app.resources3.LayoutIds;

public abstract class NavigationMenuFooterViewModelBinding extends ViewDataBinding {
  @NonNull
  public final TextView navigationMenuFooter;

  /**
   * Stores the model given to setViewModel; getViewModel hands it back without change and may
   * return null.
   */
  @Bindable
  protected ThemedMenuFooterViewModel mViewModel;

  public NavigationMenuFooterViewModelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView navigationMenuFooter) {
    // _localFieldCount is how many observable slots the subclass registers; the footer
    // implementation passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationMenuFooter = navigationMenuFooter;
  }

  /**
   * Implementations must store the model and request a rebind.
   */
  public abstract void setViewModel(@Nullable ThemedMenuFooterViewModel viewModel);

  @Nullable
  public ThemedMenuFooterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NavigationMenuFooterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavigationMenuFooterViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavigationMenuFooterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters. With attachToRoot true, the tree is also added to it.
    return ViewDataBinding.<NavigationMenuFooterViewModelBinding>inflateInternal(inflater, LayoutIds.navigation_menu_footer_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NavigationMenuFooterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent.
    return ViewDataBinding.<NavigationMenuFooterViewModelBinding>inflateInternal(inflater, LayoutIds.navigation_menu_footer_view_model, null, false, component);
  }

  public static NavigationMenuFooterViewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationMenuFooterViewModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a navigation_menu_footer_view_model layout, or the lookup and
    // cast will not yield this type.
    return (NavigationMenuFooterViewModelBinding)bind(component, view, LayoutIds.navigation_menu_footer_view_model);
  }
}
