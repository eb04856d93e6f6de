/*
 * Holds web content's LinearLayout root and two required frames, one for the page's web view and
 * one for the browser control bar. inflate inflates the layout, optionally attaches it, then finds
 * both frames in order, throwing with the name of the first id it cannot find.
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
 * Binding for web content: the frame the page's web view goes into and the frame of the browser control bar.
 */
public final class WebContentViewModelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout webViewViewModelContainer;

  @NonNull
  public final FrameLayout browserControl;

  public WebContentViewModelBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout webViewViewModelContainer, @NonNull FrameLayout browserControl) {
    this.rootView = rootView;
    this.webViewViewModelContainer = webViewViewModelContainer;
    this.browserControl = browserControl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebContentViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with parent only for its layout params; attaching happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.web_content_view_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The web view frame is checked first, so when both frames are missing the error names
      // web_view_view_model_container.
      id = ViewIds.web_view_view_model_container;
      FrameLayout webViewViewModelContainer = ViewBindings.findChildViewById(root, id);
      if (webViewViewModelContainer == null) {
        break missingId;
      }

      id = ViewIds.browser_control;
      FrameLayout browserControl = ViewBindings.findChildViewById(root, id);
      if (browserControl == null) {
        break missingId;
      }

      // Both frames are FrameLayouts, so swapping the two arguments would still compile.
      return new WebContentViewModelBinding((LinearLayout) root,
          webViewViewModelContainer, browserControl);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
