/*
 * Holds the link row's icon, subtitle and title views together with their ConstraintLayout root.
 * It does no lookup of its own, so it keeps whatever views the caller passes.
 */
package com.welbemex.touchnet.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of link_view_model.xml; LinkViewModelBindingInflater inflates it.
 */
public final class LinkViewModelBinding implements androidx.viewbinding.ViewBinding {

  public final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView title;

  /**
   * rootView comes last here, unlike the field order; passing the two TextViews the other way
   * round still compiles, so subtitle must come before title.
   */
  public LinkViewModelBinding(ImageView icon, TextView subtitle, TextView title, ConstraintLayout rootView) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }
}
