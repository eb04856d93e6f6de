/*
 * Declares the four text views of the communicate_message_view_model layout and the
 * CommunicateMessageViewModel that feeds them. Instances come from inflate, which builds the
 * layout, or from bind, which wraps an already-inflated root. Each overload resolves to the same
 * layout id. The shorter overloads fill in the default binding component and delegate to the
 * longer ones. Concrete behaviour, meaning how the model's values reach the text views, lives in
 * the subclass that implements setViewModel.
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

import app.message.CommunicateMessageViewModel;
import app.resources3.LayoutIds;

public abstract class CommunicateMessageViewModelBinding extends ViewDataBinding {
  @NonNull
  public final TextView ageText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView senderText;

  @NonNull
  public final TextView subjectText;

  /**
   * Set through setViewModel and read by the subclass when it rebinds. A null value means there is
   * nothing to display.
   */
  @Bindable
  protected CommunicateMessageViewModel mViewModel;

  public CommunicateMessageViewModelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ageText, TextView bodyText, TextView senderText,
      TextView subjectText) {
    // _localFieldCount is the number of observable fields the subclass watches; for this layout's
    // implementation it is one.
    super(_bindingComponent, _root, _localFieldCount);
    this.ageText = ageText;
    this.bodyText = bodyText;
    this.senderText = senderText;
    this.subjectText = subjectText;
  }

  /**
   * A subclass must record the model and request a rebind so the text views pick up its values.
   */
  public abstract void setViewModel(@Nullable CommunicateMessageViewModel viewModel);

  @Nullable
  public CommunicateMessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CommunicateMessageViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component, then uses the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommunicateMessageViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommunicateMessageViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the returned root is not added to root, and root only provides
    // layout parameters.
    return ViewDataBinding.<CommunicateMessageViewModelBinding>inflateInternal(inflater, LayoutIds.communicate_message_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommunicateMessageViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving placement of the returned root to the caller.
    return ViewDataBinding.<CommunicateMessageViewModelBinding>inflateInternal(inflater, LayoutIds.communicate_message_view_model, null, false, component);
  }

  public static CommunicateMessageViewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommunicateMessageViewModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view whose layout is communicate_message_view_model; any other layout makes the
    // cast or lookup fail.
    return (CommunicateMessageViewModelBinding)bind(component, view, LayoutIds.communicate_message_view_model);
  }
}
