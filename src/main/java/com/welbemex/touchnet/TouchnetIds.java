/*
 * Re-exports view and notification id resources from the kurogo module's R class as static int
 * fields, copied once when the class is initialized. The binding classes pass these ids to
 * ViewBindings.findChildViewById: BalanceItemBinding looks up balance_amount and balance_name;
 * BalancesBinding looks up account_balances_title, balances and title_balances_divider;
 * ButtonLayoutBinding looks up add_card_action; and TouchnetScreenBinding looks up
 * content_container and toolbar_container.
 */
package com.welbemex.touchnet;

import welbemex.kurogo.R;

/**
 * View Finding IDs
 */
public final class TouchnetIds {
  
  public static int account_balances = R.id.account_balances;
  
  public static int account_balances_title = R.id.account_balances_title;
  
  public static int account_category = R.id.account_category;
  
  public static int account_hero = R.id.account_hero;
  
  public static int account_id = R.id.account_id;
  
  public static int account_logo = R.id.account_logo;
  
  public static int account_name = R.id.account_name;
  
  public static int barcode = R.id.barcode;
  
  public static int header_strip = R.id.header_strip;
  
  public static int account_user = R.id.account_user;
  
  /**
   * Found inside add_card_view_model and stored as ButtonLayoutBinding.button, so the view must be
   * a Button there or the cast fails.
   */
  public static int add_card_action = R.id.add_card_action;
  
  public static int add_card_action_description = R.id.add_card_action_description;
  
  public static int balance_amount = R.id.balance_amount;
  
  public static int balance_name = R.id.balance_name;
  
  /**
   * Looked up as a RecyclerView by BalancesBinding and stored as its balancesList field.
   */
  public static int balances = R.id.balances;
  
  public static int contact_items = R.id.contact_items;
  
  public static int contact_legal_divider = R.id.contact_legal_divider;
  
  /**
   * content_container and toolbar_container must both be FrameLayouts in
   * touchnet_screen_view_model, or TouchnetScreenBinding's casts throw ClassCastException.
   */
  public static int content_container = R.id.content_container;
  
  public static int legal_items = R.id.legal_items;
  
  public static int meal_plan_balances = R.id.meal_plan_balances;
  
  public static int picture = R.id.picture;
  
  public static int provisioned_line_item_icon = R.id.provisioned_line_item_icon;
  
  public static int provisioned_line_item_subtitle = R.id.provisioned_line_item_subtitle;
  
  public static int provisioned_line_item_title = R.id.provisioned_line_item_title;
  
  public static int reader_interaction_event_notification_id = R.id.reader_interaction_event_notification_id;
  
  public static int reader_interaction_monitor_service_foreground_notification = R.id.reader_interaction_monitor_service_foreground_notification;
  
  public static int remove_card_action = R.id.remove_card_action;
  
  public static int tap_and_pay_action = R.id.tap_and_pay_action;
  
  public static int tap_and_pay_icon = R.id.tap_and_pay_icon;
  
  public static int terms_and_conditions_accept_action = R.id.terms_and_conditions_accept_action;
  
  public static int terms_and_conditions_body = R.id.terms_and_conditions_body;
  
  public static int terms_and_conditions_reject_action = R.id.terms_and_conditions_reject_action;
  
  public static int terms_and_conditions_web_view = R.id.terms_and_conditions_web_view;
  
  /**
   * BalancesBinding requires this view to exist but does not keep a reference to it.
   */
  public static int title_balances_divider = R.id.title_balances_divider;
  
  public static int toolbar_container = R.id.toolbar_container;
  
  public static int touch_net_content_container = R.id.touch_net_content_container;
  
  public static int transaction_history_action = R.id.transaction_history_action;
  
  public static int user_contact_divider = R.id.user_contact_divider;
}
