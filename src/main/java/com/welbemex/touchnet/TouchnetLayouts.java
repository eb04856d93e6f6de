/*
 * Re-exports layout resource ids from the kurogo module's R class as static ints for the binding
 * classes to inflate.
 */
package com.welbemex.touchnet;

import welbemex.kurogo.R;

/**
 * Layout resources
 */
public final class TouchnetLayouts {
  
  public static int activity_touch_net = R.layout.activity_touch_net;
  
  /**
   * ButtonLayoutBinding inflates this layout.
   */
  public static int add_card_view_model = R.layout.add_card_view_model;
  
  public static int back_card_account_user_view_model = R.layout.back_card_account_user_view_model;
  
  public static int back_card_view_model = R.layout.back_card_view_model;
  
  /**
   * BalanceItemBinding, BalancesBinding, LinksBinding and TouchnetScreenBinding inflate
   * balance_item_view_model, balances_view_model, links_view_model and touchnet_screen_view_model
   * respectively.
   */
  public static int balance_item_view_model = R.layout.balance_item_view_model;
  
  public static int balances_view_model = R.layout.balances_view_model;
  
  public static int front_card_account_user_view_model = R.layout.front_card_account_user_view_model;
  
  public static int front_card_view_model = R.layout.front_card_view_model;
  
  public static int link_view_model = R.layout.link_view_model;
  
  public static int links_view_model = R.layout.links_view_model;
  
  public static int terms_and_conditions_view_model = R.layout.terms_and_conditions_view_model;
  
  public static int touchnet_screen_view_model = R.layout.touchnet_screen_view_model;
}
