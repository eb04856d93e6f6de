/*
 * View binding that wraps one Button inside a ConstraintLayout root. Only add_card_action is
 * looked up, so the missing-view error always names that id.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

public final class ButtonLayoutBinding implements androidx.viewbinding.ViewBinding {
  
  public final ConstraintLayout rootView;
  
  public final Button button;
  
  /**
   * The caller supplies both views, and null is not checked.
   */
  public ButtonLayoutBinding(ConstraintLayout rootView, Button button) {
    this.rootView = rootView;
    this.button = button;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }

  /**
   * Inflates add_card_view_model, whose add_card_action is the button.
   */
  public static ButtonLayoutBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(TouchnetLayouts.add_card_view_model, parent, false);
    // If attachToParent is true and parent is null, addView throws here.
    if(attachToParent) {
      parent.addView(root);
    }
    // The child must be a Button and the root a ConstraintLayout, or the casts throw
    // ClassCastException.
    Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, TouchnetIds.add_card_action);
    if(button != null) {
      return new ButtonLayoutBinding((ConstraintLayout) root, button);
    }
    String missingId = root.getResources().getResourceName(TouchnetIds.add_card_action);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
