/*
 * Binds the back card screen: a scrolling root holding three frames for the account, contact and
 * legal blocks, plus the remove-card button. inflate fetches the four children in that order and
 * stops at the first one missing, so a layout lacking several views reports only the earliest.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.core.widget.NestedScrollView;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

/**
 * View binding of back_card_view_model.xml.
 */
public final class BackCardViewModelBinding implements androidx.viewbinding.ViewBinding {

  public final NestedScrollView rootView;

  public final FrameLayout accountUser;

  public final FrameLayout contactItems;

  public final FrameLayout legalItems;

  public final Button removeCardAction;

  public BackCardViewModelBinding(NestedScrollView rootView, FrameLayout accountUser, FrameLayout contactItems, FrameLayout legalItems, Button removeCardAction) {
    this.rootView = rootView;
    this.accountUser = accountUser;
    this.contactItems = contactItems;
    this.legalItems = legalItems;
    this.removeCardAction = removeCardAction;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }

  public static BackCardViewModelBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true the root is added
    // below, so parent must then be non-null.
    final View root = inflater.inflate(TouchnetLayouts.back_card_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    int id;
    // id holds the last id checked, so the exception names the first view missing.
    FrameLayout account_user = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_user));
    if(account_user != null) {
      FrameLayout contact_items = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.contact_items));
      if(contact_items != null) {
        FrameLayout legal_items = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.legal_items));
        if(legal_items != null) {
          Button remove_card_action = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.remove_card_action));
          if(remove_card_action != null) {
            // The root must be a NestedScrollView and the children three FrameLayouts and a
            // Button; a different widget type throws ClassCastException instead of the
            // missing-view error.
            return new BackCardViewModelBinding((NestedScrollView) root, account_user, contact_items, legal_items, remove_card_action);
          }
        }
      }
    }
    // getResourceName resolves the id left by the last lookup, giving the package-qualified name
    // of the first view not found.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
