/*
 * Inflates the toolbar layout and binds its custom Toolbar and its ImageView, optionally attaching
 * the root to a given parent. The container field is not looked up by id: it is the root
 * ConstraintLayout itself, so rootView and container always refer to the same object. A missing
 * toolbar or image view ends inflate with a NullPointerException naming the first absent id.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import welbemex.kurogo.views.Toolbar;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarViewModelBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  public ToolbarViewModelBinding2(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout container,
      @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
    this.toolbarImage = toolbarImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarViewModelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters; attaching happens
    // explicitly afterwards.
    View root = inflater.inflate(LayoutIds.toolbar_view_model2, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so there is no missing-id check for it.
      ConstraintLayout container = (ConstraintLayout) root;

      id = ViewIds.toolbar_image;
      ImageView toolbarImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (toolbarImage == null) {
        break missingId;
      }

      // Arguments follow the constructor order, toolbar before container, which differs from the
      // field declaration order.
      return new ToolbarViewModelBinding2((ConstraintLayout) root,
          toolbar, container, toolbarImage);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
