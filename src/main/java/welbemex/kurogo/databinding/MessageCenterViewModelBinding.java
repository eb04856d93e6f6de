/*
 * Exposes the two text views of the message_center_view_model layout and the ContentListViewModel
 * behind it. Instances come from inflate, which builds the layout, or from bind, which wraps an
 * already-inflated root. Each overload resolves to the same layout id, and the shorter ones supply
 * the default binding component. The subclass implements setViewModel and pushes the model's data
 * into the layout.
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

import app.nativecontent.ContentListViewModel;
import app.resources3.LayoutIds;

public abstract class MessageCenterViewModelBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageTypeSelector;

  @NonNull
  public final TextView optInChannelsButton;

  /**
   * Holds whatever was last passed to setViewModel, possibly null, and getViewModel returns it as
   * is.
   */
  @Bindable
  protected ContentListViewModel mViewModel;

  public MessageCenterViewModelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView messageTypeSelector, TextView optInChannelsButton) {
    // _localFieldCount gives the number of observable slots the subclass uses.
    super(_bindingComponent, _root, _localFieldCount);
    this.messageTypeSelector = messageTypeSelector;
    this.optInChannelsButton = optInChannelsButton;
  }

  /**
   * Implementations are expected to store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable ContentListViewModel viewModel);

  @Nullable
  public ContentListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MessageCenterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component supplied by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MessageCenterViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageCenterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only shapes
    // layout parameters.
    return ViewDataBinding.<MessageCenterViewModelBinding>inflateInternal(inflater, LayoutIds.message_center_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MessageCenterViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root.
    return ViewDataBinding.<MessageCenterViewModelBinding>inflateInternal(inflater, LayoutIds.message_center_view_model, null, false, component);
  }

  public static MessageCenterViewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageCenterViewModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only on a view inflated from message_center_view_model; the result is cast to this
    // type.
    return (MessageCenterViewModelBinding)bind(component, view, LayoutIds.message_center_view_model);
  }
}
