/*
 * Binds the back card's account block: inflate loads the layout, adds it to the parent only when
 * asked, then finds the name text, the id text and the barcode image by id. The constructor takes
 * whatever views it is given, so only inflate checks that they exist.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

/**
 * View binding of back_card_account_user_view_model.xml.
 */
public final class BackCardAccountUserViewModelBinding implements androidx.viewbinding.ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView accountName;

  /**
   * Holds the view with id account_id; the field and the id differ in name.
   */
  public final TextView accountValue;

  public final ImageView barcode;

  public BackCardAccountUserViewModelBinding(ConstraintLayout rootView, TextView accountName, TextView accountValue, ImageView barcode) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.accountValue = accountValue;
    this.barcode = barcode;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }

  public static BackCardAccountUserViewModelBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The parent is used here only for layout params, and the view is added by hand below, so
    // parent must be non-null whenever attachToParent is true.
    final View root = inflater.inflate(TouchnetLayouts.back_card_account_user_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    int id;
    // id holds the last id checked, so the exception names the first view missing.
    TextView account_name = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_name));
    if(account_name != null) {
      TextView account_id = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_id));
      if(account_id != null) {
        ImageView barcode = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.barcode));
        if(barcode != null) {
          // The root must be a ConstraintLayout and each child the widget type cast above; any
          // other type throws ClassCastException rather than the missing-view error below.
          return new BackCardAccountUserViewModelBinding((ConstraintLayout) root, account_name, account_id, barcode);
        }
      }
    }
    // id always holds one of the TouchnetIds constants by this point, since the first lookup sets
    // it before any check.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
