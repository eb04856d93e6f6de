/*
 * Holds tabbed content's FrameLayout root, built by inflate from its layout with no children to
 * look up.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;

/**
 * Binding for tabbed content, whose FrameLayout root holds the selected tab's page.
 */
public final class TabbedContentViewModelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public TabbedContentViewModelBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedContentViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.tabbed_content_view_model, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    // With nothing to check, this never throws the missing-view error; the cast still requires the
    // layout's root to be a FrameLayout.
    return new TabbedContentViewModelBinding((FrameLayout) root);
  }
}
