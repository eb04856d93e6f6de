/*
 * Re-exports string resource ids from the kurogo module's R class as static int fields, each
 * copied once when the class is initialized. Each field holds an R.string id, not the text.
 * Callers resolve the text through Resources.getString or Context.getString and pass format
 * arguments where the string has placeholders. The fields are not final, so assigning one changes
 * the id that every later reader sees.
 */
package com.welbemex.touchnet;

import welbemex.kurogo.R;

/**
 * String Resources
 */
public final class TouchnetStrings {
  
  /**
   * Several names here also appear in TouchnetIds: account_balances_title,
   * add_card_action_description, remove_card_action, terms_and_conditions_accept_action,
   * terms_and_conditions_reject_action and transaction_history_action. Those are R.id view ids,
   * and these are R.string ids, so the two cannot be swapped: passing one of these to
   * findChildViewById, or a TouchnetIds value to getString, looks up the wrong resource type.
   */
  public static int account_balances_title = R.string.account_balances_title;
  
  public static int account_id_format = R.string.account_id_format;
  
  public static int account_name_format = R.string.account_name_format;
  
  public static int add_card_action_description = R.string.add_card_action_description;
  
  public static int add_card_action_label_format = R.string.add_card_action_label_format;
  
  public static int card_suspended_by_admin_message = R.string.card_suspended_by_admin_message;
  
  public static int card_suspended_by_user_message = R.string.card_suspended_by_user_message;
  
  public static int checking_provision_status_message = R.string.checking_provision_status_message;
  
  public static int checking_provision_status_timeout_error_message = R.string.checking_provision_status_timeout_error_message;
  
  public static int details_started_message = R.string.details_started_message;
  
  public static int error_message_card_exists_format = R.string.error_message_card_exists_format;
  
  public static int error_message_card_exists_help_text = R.string.error_message_card_exists_help_text;
  
  public static int error_message_format = R.string.error_message_format;
  
  public static int foreground_notification_reader_interaction_monitor_message_format = R.string.foreground_notification_reader_interaction_monitor_message_format;
  
  public static int image_asset_url_format = R.string.image_asset_url_format;
  
  public static int manage_in_app_action = R.string.manage_in_app_action;
  
  public static int meal_plan_balance_item_value_format = R.string.meal_plan_balance_item_value_format;
  
  public static int meal_plan_balance_item_value_unlimited = R.string.meal_plan_balance_item_value_unlimited;
  
  public static int meal_plan_balances_title = R.string.meal_plan_balances_title;
  
  public static int nfc_disabled_message = R.string.nfc_disabled_message;
  
  public static int nfc_enable_action = R.string.nfc_enable_action;
  
  public static int nfc_unavailble_message = R.string.nfc_unavailble_message;
  
  public static int privacy_policy_action = R.string.privacy_policy_action;
  
  public static int provision_started_message = R.string.provision_started_message;
  
  public static int reader_interaction_event_notification = R.string.reader_interaction_event_notification;
  
  public static int reader_interaction_event_notification_channel_id = R.string.reader_interaction_event_notification_channel_id;
  
  public static int reader_interaction_event_notification_channel_name = R.string.reader_interaction_event_notification_channel_name;
  
  public static int reader_interaction_monitor_foreground_notification_channel_id = R.string.reader_interaction_monitor_foreground_notification_channel_id;
  
  public static int reader_interaction_monitor_foreground_notification_channel_name = R.string.reader_interaction_monitor_foreground_notification_channel_name;
  
  public static int remove_card_action = R.string.remove_card_action;
  
  public static int remove_card_intent_action = R.string.remove_card_intent_action;
  
  public static int removing_card_message = R.string.removing_card_message;
  
  public static int session_error_message = R.string.session_error_message;
  
  public static int tap_to_pay_action = R.string.tap_to_pay_action;
  
  public static int terms_and_conditions = R.string.terms_and_conditions;
  
  public static int terms_and_conditions_accept_action = R.string.terms_and_conditions_accept_action;
  
  public static int terms_and_conditions_action = R.string.terms_and_conditions_action;
  
  public static int terms_and_conditions_reject_action = R.string.terms_and_conditions_reject_action;
  
  public static int terms_and_conditions_required_message = R.string.terms_and_conditions_required_message;
  
  public static int terms_and_conditions_title = R.string.terms_and_conditions_title;
  
  public static int toolbar_menu_item_manage_card = R.string.toolbar_menu_item_manage_card;
  
  public static int toolbar_menu_item_view_back_format = R.string.toolbar_menu_item_view_back_format;
  
  public static int transaction_history_action = R.string.transaction_history_action;
  
  public static int unknown_state_removing_card = R.string.unknown_state_removing_card;
}
