/*
 * Holds a LinearLayout root and the FrameLayout inside it that takes a toolbar. inflate inflates
 * the layout, attaches it if asked, and looks the frame up by id, throwing with that id's name if
 * the frame is absent.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Binding for a screen part that only holds a toolbar: the container a toolbar binding is inflated into.
 */
public final class ToolbarContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout toolbarContainer;

  public ToolbarContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout toolbarContainer) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout gets parent's layout params without being added by the inflater. The addView
    // below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.toolbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The lookup searches only the root's children, so the root itself never matches this id.
      id = ViewIds.toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(root, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ToolbarContainerBinding((LinearLayout) root, toolbarContainer);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
