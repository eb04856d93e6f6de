/*
 * Binds the front-card layout's views to typed fields: three frames that take the header and
 * balance layouts, the tap-and-pay text and icon, and the history button. inflate builds and
 * optionally attaches the layout, then finds each view by id. It fails with a NullPointerException
 * naming the first view missing.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.core.widget.NestedScrollView;
import android.widget.TextView;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

/**
 * View binding of front_card_view_model.xml.
 */
public final class ActionsBinding implements androidx.viewbinding.ViewBinding {

  public final NestedScrollView rootView;

  /**
   * accountBalances, accountUser and mealPlanBalances are containers that AccountScreenBinder
   * fills with their own inflated layouts.
   */
  public final FrameLayout accountBalances;

  public final FrameLayout accountUser;

  public final FrameLayout mealPlanBalances;

  public final TextView tapAndPayAction;

  public final ImageView tapAndPayIcon;

  public final Button transactionHistoryAction;

  /**
   * Takes the views in the order inflate finds them, with no checks of its own.
   */
  public ActionsBinding(NestedScrollView rootView, FrameLayout accountBalances, FrameLayout accountUser, FrameLayout mealPlanBalances, TextView tapAndPayAction, ImageView tapAndPayIcon, Button transactionHistoryAction) {
    this.rootView = rootView;
    this.accountBalances = accountBalances;
    this.accountUser = accountUser;
    this.mealPlanBalances = mealPlanBalances;
    this.tapAndPayAction = tapAndPayAction;
    this.tapAndPayIcon = tapAndPayIcon;
    this.transactionHistoryAction = transactionHistoryAction;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }

  public static ActionsBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens below under attachToParent,
    // which needs a non-null parent.
    final View root = inflater.inflate(TouchnetLayouts.front_card_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    int id;
    // id holds the last id checked, so the exception names the first view missing.
    FrameLayout account_balances = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_balances));
    // The lookups are nested so each runs only once the earlier views exist. For example, with
    // account_user absent, id still holds account_user's id and meal_plan_balances is never looked
    // up.
    if(account_balances != null) {
      FrameLayout account_user = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.account_user));
      if(account_user != null) {
        FrameLayout meal_plan_balances = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.meal_plan_balances));
        if(meal_plan_balances != null) {
          TextView tap_and_pay_action = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.tap_and_pay_action));
          if(tap_and_pay_action != null) {
            ImageView tap_and_pay_icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.tap_and_pay_icon));
            if(tap_and_pay_icon != null) {
              Button transaction_history_action = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.transaction_history_action));
              if(transaction_history_action != null) {
                // The root is cast to NestedScrollView, which the layout's root must be.
                return new ActionsBinding((NestedScrollView) root, account_balances, account_user, meal_plan_balances, tap_and_pay_action, tap_and_pay_icon, transaction_history_action);
              }
            }
          }
        }
      }
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
