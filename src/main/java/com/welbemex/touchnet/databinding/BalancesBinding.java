/*
 * View binding for balances_view_model. inflate finds the title TextView, then the balances
 * RecyclerView, then a divider view, and wraps the first two with the ConstraintLayout root. The
 * lookups stop at the first absent view, and that view's resource name goes into the thrown
 * NullPointerException.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

public final class BalancesBinding implements androidx.viewbinding.ViewBinding {
  
  public final ConstraintLayout rootView;
  
  public final TextView accountBalancesTitle;
  
  public final RecyclerView balancesList;
  
  public BalancesBinding(ConstraintLayout rootView, TextView accountBalancesTitle,
      RecyclerView balancesList) {
    this.rootView = rootView;
    this.accountBalancesTitle = accountBalancesTitle;
    this.balancesList = balancesList;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }
  
  public static BalancesBinding inflate(final LayoutInflater inflater,
                                        final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(TouchnetLayouts.balances_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    // For example, if the title and list are found but the divider is absent, id is left at
    // TouchnetIds.title_balances_divider, and that name appears in the message.
    int id;
    TextView account_balances_title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_balances_title));
    if(account_balances_title != null) {
      RecyclerView balances = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.balances));
      if(balances != null) {
        // The divider is required but not kept: if it is found, the reference is discarded.
        View title_balances_divider = androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.title_balances_divider));
        if(title_balances_divider != null) {
          return new BalancesBinding((ConstraintLayout) root, account_balances_title, balances);
        }
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
