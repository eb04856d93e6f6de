/*
 * Maps string names to int identifiers through public static non-final fields, read by name, with
 * no methods or other state. Values rise strictly in declaration order, and no two fields share a
 * value. The smallest value, 2131886080, is far above the drawable table's largest, 2131231112, so
 * no int appears in both tables. Both tables use plain int, so the compiler will not flag a string
 * id passed where a drawable id is expected; only the differing ranges tell them apart.
 */
package app.resources2;

/**
 * String resource ids.
 */
public final class StringIds {

    //@formatter:off
    public static int abc_action_bar_home_description              = 2131886080;
    public static int abc_action_bar_up_description                = 2131886081;
    public static int abc_action_menu_overflow_description         = 2131886082;
    public static int abc_action_mode_done                         = 2131886083;
    public static int abc_activity_chooser_view_see_all            = 2131886084;
    public static int abc_activitychooserview_choose_application   = 2131886085;
    public static int abc_capital_off                              = 2131886086;
    public static int abc_capital_on                               = 2131886087;
    public static int abc_menu_alt_shortcut_label                  = 2131886088;
    public static int abc_menu_ctrl_shortcut_label                 = 2131886089;
    public static int abc_menu_delete_shortcut_label               = 2131886090;
    public static int abc_menu_enter_shortcut_label                = 2131886091;
    public static int abc_menu_function_shortcut_label             = 2131886092;
    public static int abc_menu_meta_shortcut_label                 = 2131886093;
    public static int abc_menu_shift_shortcut_label                = 2131886094;
    public static int abc_menu_space_shortcut_label                = 2131886095;
    public static int abc_menu_sym_shortcut_label                  = 2131886096;
    public static int abc_prepend_shortcut_label                   = 2131886097;
    public static int abc_search_hint                              = 2131886098;
    public static int abc_searchview_description_clear             = 2131886099;
    public static int abc_searchview_description_query             = 2131886100;
    public static int abc_searchview_description_search            = 2131886101;
    public static int abc_searchview_description_submit            = 2131886102;
    public static int abc_searchview_description_voice             = 2131886103;
    public static int abc_shareactionprovider_share_with           = 2131886104;
    public static int abc_shareactionprovider_share_with_application = 2131886105;
    public static int abc_toolbar_collapse_description             = 2131886106;
    /**
     * The action_ fields restart at 2131886110 after 107, 108 and 109 are left unused. They run
     * consecutively to 2131886115.
     */
    public static int action_dismiss                               = 2131886110;
    public static int action_enable                                = 2131886111;
    public static int action_endpoint_details                      = 2131886112;
    public static int action_licenses                              = 2131886113;
    public static int action_retry                                 = 2131886114;
    public static int action_update                                = 2131886115;
    public static int add_to_googlewallet_button_content_description = 2131886118;
    /**
     * app_name and app_startup_title are adjacent, 2131886121 and 2131886122. 2131886123 is
     * skipped before appbar_scrolling_view_behavior at 2131886124.
     */
    public static int app_name                                     = 2131886121;
    public static int app_startup_title                            = 2131886122;
    public static int appbar_scrolling_view_behavior               = 2131886124;
    /**
     * This jumps from 2131886124 to 2131886140, 15 unused numbers. The step to
     * character_counter_content_description at 2131886162 is wider still.
     */
    public static int bottom_sheet_behavior                        = 2131886140;
    public static int character_counter_content_description        = 2131886162;
    public static int character_counter_overflowed_content_description = 2131886163;
    public static int character_counter_pattern                    = 2131886164;
    public static int clear_text_end_icon_content_description      = 2131886167;
    public static int com_mixpanel_android_close                   = 2131886171;
    public static int com_mixpanel_android_done                    = 2131886172;
    public static int com_mixpanel_android_notification_image      = 2131886173;
    public static int common_google_play_services_enable_button    = 2131886174;
    public static int common_google_play_services_enable_text       = 2131886175;
    public static int common_google_play_services_enable_title      = 2131886176;
    public static int common_google_play_services_install_button    = 2131886177;
    public static int common_google_play_services_install_text      = 2131886178;
    public static int common_google_play_services_install_title     = 2131886179;
    public static int common_google_play_services_notification_channel_name = 2131886180;
    public static int common_google_play_services_notification_ticker = 2131886181;
    public static int common_google_play_services_unknown_issue     = 2131886182;
    public static int common_google_play_services_unsupported_text  = 2131886183;
    public static int common_google_play_services_update_button     = 2131886184;
    public static int common_google_play_services_update_text       = 2131886185;
    public static int common_google_play_services_update_title      = 2131886186;
    public static int common_google_play_services_updating_text     = 2131886187;
    public static int common_google_play_services_wear_update_text  = 2131886188;
    /**
     * After 2131886188, the value 2131886189 is skipped. The next field is 2131886190.
     */
    public static int common_open_on_phone                         = 2131886190;
    /**
     * common_signin_button_text and its _long variant are 2131886193 and 2131886194. copy follows
     * at 2131886200, which skips six numbers.
     */
    public static int common_signin_button_text                    = 2131886193;
    public static int common_signin_button_text_long               = 2131886194;
    public static int copy                                         = 2131886200;
    public static int email_subject                                = 2131886207;
    public static int email_text_field                             = 2131886208;
    /**
     * The endpoint_ fields hold 2131886211 through 2131886217 in one unbroken run of seven fields.
     */
    public static int endpoint_info_item_environment               = 2131886211;
    public static int endpoint_info_item_last_sync                 = 2131886212;
    public static int endpoint_info_item_sdk_version               = 2131886213;
    public static int endpoint_info_item_seos_id                   = 2131886214;
    public static int endpoint_info_item_seos_version              = 2131886215;
    public static int endpoint_info_never_synced                   = 2131886216;
    public static int endpoint_setup_title                         = 2131886217;
    /**
     * The error_ fields are not contiguous: 219, then 224 to 230, then 242, 247 and 251. Their
     * order by value still follows their order in the file.
     */
    public static int error_api_is_busy                            = 2131886219;
    public static int error_device_api_incompatible                = 2131886224;
    public static int error_device_not_eligible                    = 2131886225;
    public static int error_device_setup_failed                    = 2131886226;
    public static int error_endpoint_not_personalize               = 2131886227;
    public static int error_generic_error                          = 2131886228;
    public static int error_icon_content_description               = 2131886229;
    public static int error_internal_error                         = 2131886230;
    public static int error_server_communication_failed            = 2131886242;
    public static int error_setup_failed_retry                     = 2131886247;
    public static int error_unapproved_app_name                    = 2131886251;
    public static int expand_button_title                          = 2131886255;
    public static int exposed_dropdown_menu_content_description    = 2131886256;
    public static int fab_transformation_scrim_behavior            = 2131886257;
    public static int fab_transformation_sheet_behavior            = 2131886258;
    public static int fcm_fallback_notification_channel_label      = 2131886259;
    public static int googlewallet_button_content_description      = 2131886285;
    /**
     * This name is camelCase, unlike the snake_case names around it. Java identifiers are
     * case-sensitive, so callers must match its capitals exactly.
     */
    public static int hceServiceAidGroupDescription                = 2131886286;
    public static int hceServiceDescription                        = 2131886287;
    public static int hide_bottom_view_on_scroll_behavior          = 2131886289;
    public static int icon_content_description                     = 2131886293;
    public static int invitation_code_hint                         = 2131886296;
    public static int item_view_role_description                   = 2131886297;
    /**
     * key_info and the thirteen key_info_ fields after it hold 2131886298 through 2131886311, 14
     * consecutive values on 14 fields. key_item_image_desc and keys_title extend the run to
     * 2131886313.
     */
    public static int key_info                                     = 2131886298;
    public static int key_info_access_token                        = 2131886299;
    public static int key_info_card_number                         = 2131886300;
    public static int key_info_configuration_url                   = 2131886301;
    public static int key_info_external_id                         = 2131886302;
    public static int key_info_identifier                          = 2131886303;
    public static int key_info_issuer                              = 2131886304;
    public static int key_info_label                               = 2131886305;
    public static int key_info_name                                = 2131886306;
    public static int key_info_readback_url                        = 2131886307;
    public static int key_info_suffix                              = 2131886308;
    public static int key_info_type                                = 2131886309;
    public static int key_info_valid_from                          = 2131886310;
    public static int key_info_valid_to                            = 2131886311;
    public static int key_item_image_desc                          = 2131886312;
    public static int keys_title                                   = 2131886313;
    /**
     * This skips from 2131886313 to 2131886326, 12 unused numbers. lock_in_range then jumps again
     * to 2131886330.
     */
    public static int location_services_request                    = 2131886326;
    public static int lock_in_range                                = 2131886330;
    public static int material_slider_range_end                    = 2131886359;
    public static int material_slider_range_start                  = 2131886360;
    /**
     * This jumps from 2131886360 to 2131886373. The next field then skips to 2131886385, so the
     * mtrl_ names do not form one block.
     */
    public static int mtrl_badge_numberless_content_description    = 2131886373;
    public static int mtrl_chip_close_icon_content_description     = 2131886385;
    public static int mtrl_exceed_max_badge_number_content_description = 2131886386;
    public static int mtrl_exceed_max_badge_number_suffix          = 2131886387;
    /**
     * The mtrl_picker_ values run from 2131886388 to 2131886424, but 390, 392, 399, 404, 413 and
     * 420 are missing. Adding a picker entry at one of those numbers would keep the ordering but
     * must not reuse a taken one.
     */
    public static int mtrl_picker_a11y_next_month                  = 2131886388;
    public static int mtrl_picker_a11y_prev_month                  = 2131886389;
    public static int mtrl_picker_announce_current_selection       = 2131886391;
    public static int mtrl_picker_cancel                           = 2131886393;
    public static int mtrl_picker_confirm                          = 2131886394;
    public static int mtrl_picker_date_header_selected             = 2131886395;
    public static int mtrl_picker_date_header_title                = 2131886396;
    public static int mtrl_picker_date_header_unselected           = 2131886397;
    public static int mtrl_picker_day_of_week_column_header        = 2131886398;
    public static int mtrl_picker_invalid_format                   = 2131886400;
    public static int mtrl_picker_invalid_format_example           = 2131886401;
    public static int mtrl_picker_invalid_format_use               = 2131886402;
    public static int mtrl_picker_invalid_range                    = 2131886403;
    public static int mtrl_picker_navigate_to_year_description      = 2131886405;
    public static int mtrl_picker_out_of_range                     = 2131886406;
    public static int mtrl_picker_range_header_only_end_selected   = 2131886407;
    public static int mtrl_picker_range_header_only_start_selected = 2131886408;
    public static int mtrl_picker_range_header_selected            = 2131886409;
    public static int mtrl_picker_range_header_title                = 2131886410;
    public static int mtrl_picker_range_header_unselected          = 2131886411;
    public static int mtrl_picker_save                             = 2131886412;
    public static int mtrl_picker_text_input_date_hint             = 2131886414;
    public static int mtrl_picker_text_input_date_range_end_hint   = 2131886415;
    public static int mtrl_picker_text_input_date_range_start_hint = 2131886416;
    public static int mtrl_picker_text_input_day_abbr              = 2131886417;
    public static int mtrl_picker_text_input_month_abbr            = 2131886418;
    public static int mtrl_picker_text_input_year_abbr             = 2131886419;
    public static int mtrl_picker_toggle_to_calendar_input_mode    = 2131886421;
    public static int mtrl_picker_toggle_to_day_selection          = 2131886422;
    public static int mtrl_picker_toggle_to_text_input_mode        = 2131886423;
    public static int mtrl_picker_toggle_to_year_selection         = 2131886424;
    /**
     * After mtrl_picker_toggle_to_year_selection at 2131886424, the next value is 2131886435.
     * neutral_button_action follows at 2131886436.
     */
    public static int networkreaderscheme                          = 2131886435;
    public static int neutral_button_action                        = 2131886436;
    public static int no_lock_in_range                             = 2131886442;
    public static int none                                         = 2131886443;
    public static int not_set                                      = 2131886444;
    public static int notification_channel_name_informative        = 2131886445;
    public static int open_closest_reader_btn                      = 2131886447;
    public static int overlay_content_description                  = 2131886454;
    public static int password_toggle_content_description          = 2131886456;
    /**
     * The four path_password_ fields share 2131886457 to 2131886460 with personalization_btn at
     * 2131886461, five consecutive values.
     */
    public static int path_password_eye                            = 2131886457;
    public static int path_password_eye_mask_strike_through        = 2131886458;
    public static int path_password_eye_mask_visible                = 2131886459;
    public static int path_password_strike_through                 = 2131886460;
    public static int personalization_btn                          = 2131886461;
    public static int preference_copied                            = 2131886463;
    public static int search_menu_title                            = 2131886479;
    public static int send_email_intent                            = 2131886485;
    public static int seos_hce_aid_description                     = 2131886486;
    public static int seos_hce_description                         = 2131886487;
    /**
     * This jumps from 2131886487 to 2131886503, 15 unused numbers.
     * summary_collapsed_preference_list takes the very next value, 2131886504.
     */
    public static int status_bar_notification_info_overflow        = 2131886503;
    public static int summary_collapsed_preference_list            = 2131886504;
    public static int text_content_description                     = 2131886512;
    public static int third_party_privacy_title                    = 2131886513;
    /**
     * The unlock_ and unregister_ fields hold 2131886520 through 2131886525, six consecutive
     * values. The names must be used exactly as spelled, including unregister_succesful_message.
     */
    public static int unlock_notification_title                    = 2131886520;
    public static int unregister_button_title                      = 2131886521;
    public static int unregister_failed_message                    = 2131886522;
    public static int unregister_progress_message                  = 2131886523;
    public static int unregister_succesful_message                 = 2131886524;
    public static int unregister_verification_message              = 2131886525;
    /**
     * The name starts with the letter v, so it is a valid identifier even though it contains a
     * digit. The final five fields run from 2131886537 to 2131886541 with no gaps.
     */
    public static int v7_preference_off                            = 2131886537;
    public static int v7_preference_on                             = 2131886538;
    public static int view_in_googlewallet_badge                   = 2131886539;
    public static int view_in_googlewallet_button                  = 2131886540;
    /**
     * This is the largest value in the class, 2131886541. It is 15597106 below Integer.MAX_VALUE,
     * so every value here fits in a signed int.
     */
    public static int warning_location_permission_not_granted      = 2131886541;
    //@formatter:on
}
