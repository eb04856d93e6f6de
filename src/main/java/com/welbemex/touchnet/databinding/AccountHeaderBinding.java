/*
 * Binds the account header layout's views to typed fields. inflate builds the layout, optionally
 * attaches it, then finds each required view by id in a fixed order. If every view is found it
 * returns the binding; the first view absent ends in a NullPointerException naming its resource.
 * getRoot hands back the layout's root, a ConstraintLayout.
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
 * View binding of front_card_account_user_view_model.xml.
 */
public final class AccountHeaderBinding implements androidx.viewbinding.ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView accountCategory;

  public final ImageView accountHero;

  public final ImageView accountLogo;

  public final TextView accountName;

  public final TextView accountValue;

  public final ImageView barcode;

  public final ImageView headerStrip;

  public final ImageView picture;

  /**
   * Takes the views in the order inflate finds them and does no lookups or checks of its own.
   */
  public AccountHeaderBinding(ConstraintLayout rootView, TextView accountCategory, ImageView accountHero, ImageView accountLogo, TextView accountName, TextView accountValue, ImageView barcode, ImageView headerStrip, ImageView picture) {
    this.rootView = rootView;
    this.accountCategory = accountCategory;
    this.accountHero = accountHero;
    this.accountLogo = accountLogo;
    this.accountName = accountName;
    this.accountValue = accountValue;
    this.barcode = barcode;
    this.headerStrip = headerStrip;
    this.picture = picture;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }

  public static AccountHeaderBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated with the parent to get its layout parameters but is not attached, so
    // attaching stays under attachToParent; the parent must be non-null when attachToParent is
    // true.
    final View root = inflater.inflate(TouchnetLayouts.front_card_account_user_view_model, parent, false);
    if(attachToParent) {
      // The root is attached before the lookups, so it is already in the parent when a lookup
      // fails.
      parent.addView(root);
    }
    int id;
    // id holds the last id checked, so the exception names the first view missing.
    TextView account_category = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_category));
    // Each lookup runs only after the previous view was found, so the checks stop at the first
    // view that is missing.
    if(account_category != null) {
      ImageView account_hero = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_hero));
      if(account_hero != null) {
        ImageView account_logo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_logo));
        if(account_logo != null) {
          TextView account_name = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_name));
          if(account_name != null) {
            TextView account_id = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_id));
            if(account_id != null) {
              ImageView barcode = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.barcode));
              if(barcode != null) {
                ImageView header_strip = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.header_strip));
                if(header_strip != null) {
                  ImageView picture = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.picture));
                  if(picture != null) {
                    // The root is cast to ConstraintLayout, so the layout's root must be one or
                    // this cast throws.
                    return new AccountHeaderBinding((ConstraintLayout) root, account_category, account_hero, account_logo, account_name, account_id, barcode, header_strip, picture);
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName gives the full name in package:type/entry form, so a missing picture view is
    // reported with its resource name ending in :id/picture.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
