/*
 * Wraps an existing FrameLayout as a view binding whose root is that layout itself; it has no
 * inflate method and no child views.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class FrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public FrameBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
