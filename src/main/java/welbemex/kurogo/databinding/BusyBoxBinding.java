/*
 * Holds the busy box layout's root and its three required children. The static inflate inflates
 * the layout, attaches it if asked, then finds each child by id. It either returns a filled
 * binding or throws, naming the first missing id.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import welbemex.kurogo.views.BusyBox;

/**
 * Binding for the offline banner: the bar with its message, and the busy indicator beside it.
 */
public final class BusyBoxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout offlineBar;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final BusyBox busyBox;

  public BusyBoxBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout offlineBar,
      @NonNull TextView messageText, @NonNull BusyBox busyBox) {
    this.rootView = rootView;
    this.offlineBar = offlineBar;
    this.messageText = messageText;
    this.busyBox = busyBox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BusyBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the root get layout params from it, while false leaves attaching to the
    // explicit addView below.
    View root = inflater.inflate(LayoutIds.busy_box, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws.
      parent.addView(root);
    }
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = ViewIds.offline_bar;
      LinearLayout offlineBar = ViewBindings.findChildViewById(root, id);
      if (offlineBar == null) {
        break missingId;
      }

      id = ViewIds.message_text;
      TextView messageText = ViewBindings.findChildViewById(root, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.busy_box;
      BusyBox busyBox = ViewBindings.findChildViewById(root, id);
      if (busyBox == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout.
      return new BusyBoxBinding((LinearLayout) root, offlineBar, messageText, busyBox);
    }
    // getResourceName gives the full name, in the form package:id/name, for the error message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
