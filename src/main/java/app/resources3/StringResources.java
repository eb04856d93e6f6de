/*
 * Holds a flat table of named int values as public static fields, grouped by blank lines into
 * related sets such as drawer, dialog, error, permission and biometric entries. The class has no
 * methods or other state, so callers read the fields directly by name. No field is final, so none
 * is a compile-time constant. Reads happen at run time, any code may reassign a value, and every
 * later reader sees that change, with no synchronization guarding such writes.
 */
package app.resources3;

public final class StringResources {
    /**
     * Because this field is not final, it cannot be used as a case label in a switch statement, so
     * compare it in if chains or the switch will not compile.
     */
    public static int app_name = 2131886121;

    public static int open_drawer = 2131886448;
    public static int close_drawer = 2131886169;

    public static int ok = 2131886446;
    public static int cancel = 2131886158;
    public static int close = 2131886168;

    /**
     * refresh and reload hold different values (2131886474 and 2131886475), so code that picks one
     * must not treat them as interchangeable.
     */
    public static int refresh = 2131886474;
    public static int reload = 2131886475;

    public static int updateScreen = 2131886527;

    public static int opt_title = 2131886453;
    public static int opt_body = 2131886451;
    public static int opt_in_channels = 2131886452;
    public static int channel_name = 2131886161;

    public static int new_message_from = 2131886437;
    public static int all_messages = 2131886119;

    public static int share_dialog_title = 2131886490;

    public static int message_center_title = 2131886372;

    public static int credentials = 2131886201;
    public static int username_hint = 2131886536;
    public static int pwd = 2131886468;
    public static int password_hint = 2131886455;

    public static int append_credentials = 2131886125;
    public static int sign_out = 2131886500;
    public static int auth_failed = 2131886126;

    public static int camera_disabled_body = 2131886153;

    public static int feature_disabled_body = 2131886260;

    public static int location_services_title = 2131886328;

    public static int server_not_configured_title = 2131886488;

    /**
     * Every error pair in this block has a base name and a _detail or _description partner whose
     * value is one above the base, for example 2131886243 and 2131886244 here.
     */
    public static int error_server_not_kurogo = 2131886243;
    public static int error_server_not_kurogo_detail = 2131886244;
    public static int error_server_not_supported = 2131886245;
    public static int error_server_not_supported_detail = 2131886246;
    public static int error_connection_not_established = 2131886222;
    public static int error_connection_not_established_detail = 2131886223;
    public static int error_bad_address = 2131886220;
    public static int error_bad_address_detail = 2131886221;
    public static int error_json_parse = 2131886231;
    public static int error_json_parse_detail = 2131886232;
    public static int error_site_switch_failed = 2131886248;
    public static int error_site_switch_failed_description = 2131886249;
    public static int error_not_connected = 2131886240;
    public static int error_not_connected_detail = 2131886241;
    /**
     * error_too_many_redirects, error_location_disabled, error_webbridge and
     * error_no_app_to_handle_file_type have no _detail partner, so a lookup that builds a detail
     * name from the base finds nothing for them.
     */
    public static int error_too_many_redirects = 2131886250;
    public static int error_location_timeout = 2131886234;
    public static int error_location_timeout_detail = 2131886235;
    public static int error_location_disabled = 2131886233;
    public static int error_webbridge = 2131886254;
    public static int error_unsupported_bridge = 2131886252;
    public static int error_unsupported_bridge_detail = 2131886253;
    public static int error_no_app_to_handle_file_type = 2131886239;

    public static int web_bridge_add_contact = 2131886542;

    public static int plugin_not_found_message = 2131886462;

    public static int toast_starting_download = 2131886514;

    public static int content_loading_indicator = 2131886198;
    public static int content_refresh_button = 2131886199;

    public static int downloading_progress_message = 2131886206;

    /**
     * The age fields are not in numeric order: short_year_age is 2131886496 while short_days_age
     * is 2131886491, so declaration order cannot be used to rank them.
     */
    public static int short_year_age = 2131886496;
    public static int short_days_age = 2131886491;
    public static int short_hours_age = 2131886492;
    public static int short_minutes_age = 2131886493;
    public static int short_months_age = 2131886494;
    public static int short_weeks_age = 2131886495;

    public static int common_loading = 2131886189;
    public static int common_retry = 2131886191;
    public static int common_settings = 2131886192;
    public static int common_updating = 2131886195;

    public static int search_try_again = 2131886481;
    public static int search_no_results = 2131886480;

    public static int url_refresh = 2131886533;
    public static int url_forward = 2131886531;
    public static int url_open = 2131886532;
    public static int url_cancel = 2131886529;
    public static int url_copy = 2131886530;
    public static int url_browser = 2131886528;

    public static int google_play_services_disabled = 2131886281;
    public static int google_play_services_missing = 2131886282;
    public static int google_play_services_update_required = 2131886283;
    public static int google_play_services_button_ignore = 2131886280;

    /**
     * The permission entries are spread over several blank-line groups, with the _body fields and
     * title fields further down, so search by name rather than by position.
     */
    public static int write_perm = 2131886543;
    public static int camera_perm = 2131886155;

    public static int camera_intro = 2131886154;

    public static int camera_perm_body = 2131886156;
    public static int location_perm_body = 2131886323;

    public static int location_perm_rqrd_body = 2131886324;
    public static int location_perm_rqrd_body_no_retry = 2131886325;

    public static int location_services_rqrd_body = 2131886327;

    public static int camera_title = 2131886157;
    public static int location_title = 2131886329;

    /**
     * generic_error_description (2131886271) is lower than generic_error_title (2131886275),
     * another place where value order differs from declaration order.
     */
    public static int generic_error_title = 2131886275;
    public static int generic_error_description = 2131886271;
    public static int generic_error_page_title = 2131886274;

    public static int splashscreen_location = 2131886501;
    public static int splashscreen_logo_descriptor = 2131886502;

    public static int btn_continue = 2131886148;

    public static int browser_back = 2131886146;
    public static int browser_forward = 2131886147;

    public static int installation_id = 2131886295;

    /**
     * For both build fields the _preference_key value is the _label value plus one: 2131886151 and
     * 2131886152 here, 2131886149 and 2131886150 below.
     */
    public static int build_version_label = 2131886151;
    public static int build_version_preference_key = 2131886152;

    public static int build_identifier_label = 2131886149;
    public static int build_identifier_preference_key = 2131886150;

    public static int enable_logging_for_5_days = 2131886209;
    public static int enable_logging_preference_key = 2131886210;

    public static int http_error_bad_request = 2131886290;
    public static int http_error_internal_server_error = 2131886291;
    public static int http_error_server_gone = 2131886292;

    public static int top_navigation_bar_theme_background_color = 2131886517;

    public static int dialog_choose_application = 2131886205;

    public static int yes = 2131886544;
    public static int no = 2131886441;

    public static int open_external = 2131886449;

    public static int confirm_credential_msg = 2131886196;
    public static int use_pin = 2131886534;

    public static int profile_menu = 2131886465;
    public static int close_menu = 2131886170;
    public static int open_menu = 2131886450;

    public static int showing_offline_content = 2131886497;

    public static int file_chooser_upload_media = 2131886261;
    public static int use_print = 2131886535;

    public static int unsupported_scheme_error_description = 2131886526;

    /**
     * The biometric fields ending in _format, _title, _message and _button are independent, and
     * nothing here links them, so a caller must choose each one by name.
     */
    public static int biometric_challenge_authentication_title_format = 2131886131;
    public static int biometric_challenge_authentication_negative_button = 2131886130;

    public static int biometric_challenge_canceled_message = 2131886132;

    public static int biometric_challenge_app_lock_timeout_title_format = 2131886129;
    public static int biometric_challenge_app_lock_timeout_description = 2131886127;
    public static int biometric_challenge_app_lock_timeout_negative_button = 2131886128;

    public static int biometric_not_configured_title = 2131886139;
    public static int biometric_not_configured_positive_button = 2131886138;
    public static int biometric_not_configured_negative_button = 2131886137;

    /**
     * These three not_configured messages differ only in their endings, and their values
     * 2131886134, 2131886136 and 2131886135 do not follow declaration order.
     */
    public static int biometric_not_configured_message_biometric_required_after_timeout = 2131886134;
    public static int biometric_not_configured_message_keyguard_allowed_after_timeout = 2131886136;
    public static int biometric_not_configured_message_biometric_required_unable_to_configure_cipher = 2131886135;

    public static int biometric_challenge_optin_prompt = 2131886133;
}
