/*
 * View binding for touchnet_screen_view_model that holds its two FrameLayout containers. Unlike
 * the other bindings here, inflate takes only an inflater and inflates with no parent, so the
 * caller must attach the root. The lookups check content_container first, and the first missing
 * view is named in the NullPointerException.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

public final class TouchnetScreenBinding implements androidx.viewbinding.ViewBinding {
  
  public final ConstraintLayout rootView;
  
  public final FrameLayout contentContainer;
  
  public final FrameLayout toolbarContainer;
  
  public TouchnetScreenBinding(ConstraintLayout rootView, FrameLayout contentContainer,
                               FrameLayout toolbarContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.toolbarContainer = toolbarContainer;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }
  
  public static TouchnetScreenBinding inflate(LayoutInflater layoutInflater) {
    // With a null parent, the root element's layout parameters are not resolved against any
    // container.
    View root = layoutInflater.inflate(TouchnetLayouts.touchnet_screen_view_model, null, false);
    // id records which lookup ran last: if content_container is missing, the toolbar lookup never
    // runs and the message names content_container.
    int id;
    FrameLayout content_container = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.content_container));
    if(content_container != null) {
      FrameLayout toolbar_container = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.toolbar_container));
      if(toolbar_container != null) {
        return new TouchnetScreenBinding((ConstraintLayout) root, content_container, toolbar_container);
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
