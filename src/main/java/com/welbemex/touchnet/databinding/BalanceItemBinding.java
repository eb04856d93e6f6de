/*
 * View binding for balance_item_view_model. inflate builds the view tree, looks up the two
 * required TextViews by id and wraps them with the root. If a view is missing, it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

public final class BalanceItemBinding implements androidx.viewbinding.ViewBinding {
  
  public final ConstraintLayout rootView;
  
  public final TextView balanceAmount;
  
  public final TextView balanceName;
  
  public BalanceItemBinding(ConstraintLayout rootView, TextView balanceAmount, TextView balanceName) {
    this.rootView = rootView;
    this.balanceAmount = balanceAmount;
    this.balanceName = balanceName;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }
  
  public static BalanceItemBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated without attaching, and the root is added to parent by hand next; a
    // true attachToParent therefore needs a non-null parent.
    final View root = inflater.inflate(TouchnetLayouts.balance_item_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    // id holds the last id searched, so after a failed lookup it names the missing view in the
    // message.
    int id;
    TextView balance_amount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.balance_amount));
    if(balance_amount != null) {
      TextView balance_name = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.balance_name));
      if(balance_name != null) {
        // The root must be a ConstraintLayout or this cast throws.
        return new BalanceItemBinding((ConstraintLayout) root, balance_amount, balance_name);
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
  
}
