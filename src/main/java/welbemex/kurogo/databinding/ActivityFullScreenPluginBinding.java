/*
 * Holds typed references to the views of the activity_full_screen_plugin layout, along with the
 * FullscreenPluginViewModel bound to it. Callers get an instance in one of two ways: an inflate
 * overload, which builds the view tree, or bind, which wraps a view tree that already exists.
 * Every overload ends in a ViewDataBinding helper keyed by the same layout id. The view model is
 * held in mViewModel and can only be assigned through the abstract setViewModel, which the
 * concrete subclass must implement.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.resources3.LayoutIds;
import welbemex.kurogo.views.FullScreenLoader;
import nativecontent.FullscreenPluginViewModel;

public abstract class ActivityFullScreenPluginBinding extends ViewDataBinding {
  @NonNull
  public final View anchor;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout customViewContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FullScreenLoader moduleLoadingIndicator;

  /**
   * Written only by the subclass's setViewModel and returned unchanged by getViewModel, so it is
   * null until a model is set.
   */
  @Bindable
  protected FullscreenPluginViewModel mViewModel;

  public ActivityFullScreenPluginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View anchor, AppBarLayout appBarLayout, FrameLayout contentFrame,
      FrameLayout customViewContainer, DrawerLayout drawerLayout,
      FullScreenLoader moduleLoadingIndicator) {
    // The local field count tells the base class how many observable slots this binding can
    // register listeners in.
    super(_bindingComponent, _root, _localFieldCount);
    this.anchor = anchor;
    this.appBarLayout = appBarLayout;
    this.contentFrame = contentFrame;
    this.customViewContainer = customViewContainer;
    this.drawerLayout = drawerLayout;
    this.moduleLoadingIndicator = moduleLoadingIndicator;
  }

  /**
   * Implementations must store the model in mViewModel and schedule a rebind; null is accepted and
   * clears the model.
   */
  public abstract void setViewModel(@Nullable FullscreenPluginViewModel viewModel);

  @Nullable
  public FullscreenPluginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFullScreenPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so callers don't have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFullScreenPluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFullScreenPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout parameters. When attachToRoot is true, root also becomes the parent
    // of the inflated tree.
    return ViewDataBinding.<ActivityFullScreenPluginBinding>inflateInternal(inflater, LayoutIds.activity_full_screen_plugin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFullScreenPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the tree is inflated detached and the caller must add it to a
    // container.
    return ViewDataBinding.<ActivityFullScreenPluginBinding>inflateInternal(inflater, LayoutIds.activity_full_screen_plugin, null, false, component);
  }

  public static ActivityFullScreenPluginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFullScreenPluginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view is the root of an activity_full_screen_plugin layout,
    // because bind looks up the binding registered for that layout id.
    return (ActivityFullScreenPluginBinding)bind(component, view, LayoutIds.activity_full_screen_plugin);
  }
}
