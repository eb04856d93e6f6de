package com.welbemex.touchnet.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonLayoutBinding implements androidx.viewbinding.ViewBinding {
  
  public final ConstraintLayout rootView;
  
  public final Button button;
  
  /**
   * No inflate method exists here. The caller supplies both views, and null is not checked.
   */
  public ButtonLayoutBinding(ConstraintLayout rootView, Button button) {
    this.rootView = rootView;
    this.button = button;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }
  
}
