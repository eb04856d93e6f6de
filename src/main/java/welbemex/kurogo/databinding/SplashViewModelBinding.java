/*
 * Holds the splash layout's FrameLayout root and one required child. inflate inflates the layout,
 * optionally attaches it, and throws naming the child's id when the child is absent.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Binding for the splash shown while a tab has no content yet: a busy indicator drawn as its background.
 */
public final class SplashViewModelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View splashBusyBox;

  public SplashViewModelBinding(@NonNull FrameLayout rootView, @NonNull View splashBusyBox) {
    this.rootView = rootView;
    this.splashBusyBox = splashBusyBox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the addView below; a null parent with attachToParent true throws there.
    View root = inflater.inflate(LayoutIds.splash_view_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // This is the only required child, so a missing splashBusyBox is the only way to leave the
      // block by break.
      id = ViewIds.splashBusyBox;
      View splashBusyBox = ViewBindings.findChildViewById(root, id);
      if (splashBusyBox == null) {
        break missingId;
      }

      // The child is kept as a plain View, so any view type with this id is accepted; the root
      // must be a FrameLayout for the cast.
      return new SplashViewModelBinding((FrameLayout) root, splashBusyBox);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
