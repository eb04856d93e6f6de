/*
 * Holds a user menu section heading's spacer, root frame and text as passed to the constructor;
 * there is no inflate here.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a user menu section heading: a spacer and the heading text.
 */
public final class UserMenuSectionHeadingViewModelBinding implements ViewBinding {
  @NonNull
  public final View userMenuSectionHeadingSpacer;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView userMenuSectionHeadingText;

  /**
   * The root is the second argument, between the spacer and the text; getRoot returns that frame,
   * never the spacer.
   */
  public UserMenuSectionHeadingViewModelBinding(@NonNull View userMenuSectionHeadingSpacer,
      @NonNull FrameLayout rootView, @NonNull TextView userMenuSectionHeadingText) {
    this.userMenuSectionHeadingSpacer = userMenuSectionHeadingSpacer;
    this.rootView = rootView;
    this.userMenuSectionHeadingText = userMenuSectionHeadingText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
