/*
 * Maps drawable names to int identifiers through public static fields that callers read by name;
 * there are no methods and no state beyond the fields. Values rise strictly from the first field
 * to the last, with occasional gaps, and no two fields share a value, so a given number belongs to
 * at most one name. The fields are not final, so they are not constant variables: every use reads
 * the field at run time instead of having the number copied into the caller, and the first such
 * read triggers initialization of the class.
 */
package app.resources2;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    //@formatter:off
    public static int abc_ab_share_pack_mtrl_alpha                 = 2131230764;
    /**
     * Every number from 2131230764 up to abc_vector_test's 2131230842 is used exactly once in this
     * run, which is 79 consecutive values over 79 fields. Any entry added inside this run needs a
     * number outside it, or it will equal an existing name's value.
     */
    public static int abc_action_bar_item_background_material      = 2131230765;
    public static int abc_btn_borderless_material                  = 2131230766;
    public static int abc_btn_check_material                       = 2131230767;
    public static int abc_btn_check_material_anim                  = 2131230768;
    public static int abc_btn_check_to_on_mtrl_000                 = 2131230769;
    public static int abc_btn_check_to_on_mtrl_015                 = 2131230770;
    public static int abc_btn_colored_material                     = 2131230771;
    public static int abc_btn_default_mtrl_shape                   = 2131230772;
    public static int abc_btn_radio_material                       = 2131230773;
    public static int abc_btn_radio_material_anim                  = 2131230774;
    public static int abc_btn_radio_to_on_mtrl_000                 = 2131230775;
    public static int abc_btn_radio_to_on_mtrl_015                 = 2131230776;
    /**
     * Digit suffixes such as _00001 and _00012 are plain parts of the identifier, not indexes.
     * Callers must spell them exactly, because Java matches field names character for character.
     */
    public static int abc_btn_switch_to_on_mtrl_00001              = 2131230777;
    public static int abc_btn_switch_to_on_mtrl_00012              = 2131230778;
    public static int abc_cab_background_internal_bg               = 2131230779;
    public static int abc_cab_background_top_material              = 2131230780;
    public static int abc_cab_background_top_mtrl_alpha            = 2131230781;
    public static int abc_control_background_material              = 2131230782;
    public static int abc_dialog_material_background               = 2131230783;
    public static int abc_edit_text_material                       = 2131230784;
    public static int abc_ic_ab_back_material                      = 2131230785;
    public static int abc_ic_arrow_drop_right_black_24dp           = 2131230786;
    public static int abc_ic_clear_material                        = 2131230787;
    public static int abc_ic_commit_search_api_mtrl_alpha          = 2131230788;
    public static int abc_ic_go_search_api_material                = 2131230789;
    public static int abc_ic_menu_copy_mtrl_am_alpha               = 2131230790;
    public static int abc_ic_menu_cut_mtrl_alpha                   = 2131230791;
    public static int abc_ic_menu_overflow_material                = 2131230792;
    public static int abc_ic_menu_paste_mtrl_am_alpha              = 2131230793;
    public static int abc_ic_menu_selectall_mtrl_alpha             = 2131230794;
    public static int abc_ic_menu_share_mtrl_alpha                 = 2131230795;
    public static int abc_ic_search_api_material                   = 2131230796;
    public static int abc_ic_voice_search_api_material             = 2131230797;
    public static int abc_item_background_holo_dark                = 2131230798;
    public static int abc_item_background_holo_light               = 2131230799;
    public static int abc_list_divider_material                    = 2131230800;
    public static int abc_list_divider_mtrl_alpha                  = 2131230801;
    public static int abc_list_focused_holo                        = 2131230802;
    public static int abc_list_longpressed_holo                    = 2131230803;
    public static int abc_list_pressed_holo_dark                   = 2131230804;
    public static int abc_list_pressed_holo_light                  = 2131230805;
    /**
     * The long name pushes the value past the aligned column, but it is still an ordinary field.
     * The formatter markers around this block only keep the existing spacing and do not change any
     * value.
     */
    public static int abc_list_selector_background_transition_holo_dark = 2131230806;
    public static int abc_list_selector_background_transition_holo_light = 2131230807;
    public static int abc_list_selector_disabled_holo_dark         = 2131230808;
    public static int abc_list_selector_disabled_holo_light        = 2131230809;
    public static int abc_list_selector_holo_dark                  = 2131230810;
    public static int abc_list_selector_holo_light                 = 2131230811;
    public static int abc_menu_hardkey_panel_mtrl_mult             = 2131230812;
    public static int abc_popup_background_mtrl_mult               = 2131230813;
    public static int abc_ratingbar_indicator_material             = 2131230814;
    public static int abc_ratingbar_material                       = 2131230815;
    public static int abc_ratingbar_small_material                 = 2131230816;
    public static int abc_scrubber_control_off_mtrl_alpha          = 2131230817;
    public static int abc_scrubber_control_to_pressed_mtrl_000     = 2131230818;
    public static int abc_scrubber_control_to_pressed_mtrl_005     = 2131230819;
    public static int abc_scrubber_primary_mtrl_alpha              = 2131230820;
    public static int abc_scrubber_track_mtrl_alpha                = 2131230821;
    public static int abc_seekbar_thumb_material                   = 2131230822;
    public static int abc_seekbar_tick_mark_material               = 2131230823;
    public static int abc_seekbar_track_material                   = 2131230824;
    public static int abc_spinner_mtrl_am_alpha                    = 2131230825;
    public static int abc_spinner_textfield_background_material    = 2131230826;
    public static int abc_star_black_48dp                          = 2131230827;
    public static int abc_star_half_black_48dp                     = 2131230828;
    public static int abc_switch_thumb_material                    = 2131230829;
    public static int abc_switch_track_mtrl_alpha                  = 2131230830;
    public static int abc_tab_indicator_material                   = 2131230831;
    public static int abc_tab_indicator_mtrl_alpha                 = 2131230832;
    public static int abc_text_cursor_material                     = 2131230833;
    public static int abc_text_select_handle_left_mtrl             = 2131230834;
    public static int abc_text_select_handle_middle_mtrl           = 2131230835;
    public static int abc_text_select_handle_right_mtrl            = 2131230836;
    public static int abc_textfield_activated_mtrl_alpha           = 2131230837;
    public static int abc_textfield_default_mtrl_alpha             = 2131230838;
    public static int abc_textfield_search_activated_mtrl_alpha    = 2131230839;
    public static int abc_textfield_search_default_mtrl_alpha      = 2131230840;
    public static int abc_textfield_search_material                = 2131230841;
    /**
     * This is the last field of the contiguous run. The next field skips 2131230843, which no
     * field in this class holds, so a lookup of that number here finds no name.
     */
    public static int abc_vector_test                              = 2131230842;
    public static int assa_seoslogo_white                          = 2131230844;
    public static int avd_hide_password                            = 2131230845;
    public static int avd_show_password                            = 2131230846;
    public static int btn_checkbox_checked_mtrl                    = 2131230853;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230854;
    public static int btn_checkbox_unchecked_mtrl                  = 2131230855;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230856;
    public static int btn_radio_off_mtrl                           = 2131230857;
    public static int btn_radio_off_to_on_mtrl_animation           = 2131230858;
    public static int btn_radio_on_mtrl                            = 2131230859;
    public static int btn_radio_on_to_off_mtrl_animation           = 2131230860;
    /**
     * After the btn_ run ends at 2131230860, the next value is 2131230883, a gap of 22 unused
     * numbers. Ordering by value still matches ordering by declaration.
     */
    public static int circ_pr_bar                                  = 2131230883;
    public static int com_mixpanel_android_close_new               = 2131230885;
    public static int com_mixpanel_android_logo                    = 2131230886;
    public static int com_mixpanel_android_mini_inapp_rounded      = 2131230887;
    public static int common_full_open_on_phone                    = 2131230888;
    public static int common_google_signin_btn_icon_dark           = 2131230889;
    public static int common_google_signin_btn_icon_dark_focused   = 2131230890;
    public static int common_google_signin_btn_icon_dark_normal    = 2131230891;
    public static int common_google_signin_btn_icon_dark_normal_background = 2131230892;
    public static int common_google_signin_btn_icon_disabled       = 2131230893;
    public static int common_google_signin_btn_icon_light          = 2131230894;
    public static int common_google_signin_btn_icon_light_focused  = 2131230895;
    public static int common_google_signin_btn_icon_light_normal   = 2131230896;
    public static int common_google_signin_btn_icon_light_normal_background = 2131230897;
    public static int common_google_signin_btn_text_dark           = 2131230898;
    public static int common_google_signin_btn_text_dark_focused   = 2131230899;
    public static int common_google_signin_btn_text_dark_normal    = 2131230900;
    public static int common_google_signin_btn_text_dark_normal_background = 2131230901;
    public static int common_google_signin_btn_text_disabled       = 2131230902;
    public static int common_google_signin_btn_text_light          = 2131230903;
    public static int common_google_signin_btn_text_light_focused  = 2131230904;
    public static int common_google_signin_btn_text_light_normal   = 2131230905;
    public static int common_google_signin_btn_text_light_normal_background = 2131230906;
    public static int design_fab_background                        = 2131230907;
    public static int design_ic_visibility                         = 2131230908;
    public static int design_ic_visibility_off                     = 2131230909;
    public static int design_password_eye                          = 2131230910;
    public static int design_snackbar_background                   = 2131230911;
    /**
     * The en_ fields hold 2131230914 to 2131230917. 2131230912 and 2131230913 are skipped just
     * before them, and 2131230918 and 2131230919 just after.
     */
    public static int en_add_to_google_wallet_add_wallet_badge     = 2131230914;
    public static int en_add_to_google_wallet_button               = 2131230915;
    public static int en_view_in_google_wallet_button              = 2131230916;
    public static int en_view_in_google_wallet_view_badge          = 2131230917;
    public static int googleg_disabled_color_18                    = 2131230920;
    public static int googleg_standard_color_18                    = 2131230921;
    public static int ic_action_accounts                           = 2131230922;
    /**
     * ic_action_refresh is 2131230925, three above ic_action_accounts at 2131230922. The next
     * field, at 2131230927, skips 2131230926, so neighbouring names do not always hold
     * neighbouring numbers.
     */
    public static int ic_action_refresh                            = 2131230925;
    public static int ic_arrow_down_24dp                           = 2131230927;
    /**
     * This jumps from 2131230927 to 2131230947, 19 unused numbers. The two ic_launcher_ fields
     * that follow are adjacent, 947 and 948.
     */
    public static int ic_launcher_background                       = 2131230947;
    public static int ic_launcher_foreground                       = 2131230948;
    public static int ic_mtrl_checked_circle                       = 2131230953;
    public static int ic_mtrl_chip_checked_black                   = 2131230954;
    public static int ic_mtrl_chip_checked_circle                  = 2131230955;
    public static int ic_mtrl_chip_close_circle                    = 2131230956;
    public static int ic_notification                              = 2131230957;
    public static int material_ic_calendar_black_24dp              = 2131230980;
    public static int material_ic_clear_black_24dp                 = 2131230981;
    public static int material_ic_edit_black_24dp                  = 2131230982;
    public static int material_ic_keyboard_arrow_left_black_24dp   = 2131230983;
    public static int material_ic_keyboard_arrow_right_black_24dp  = 2131230986;
    public static int material_ic_menu_arrow_down_black_24dp       = 2131230987;
    public static int material_ic_menu_arrow_up_black_24dp         = 2131230988;
    /**
     * The mtrl_ block begins at 2131231005. Its values are not all consecutive: 1009 is followed
     * by 1013, then 1016, then 1030.
     */
    public static int mtrl_dialog_background                       = 2131231005;
    public static int mtrl_dropdown_arrow                          = 2131231006;
    public static int mtrl_ic_arrow_drop_down                      = 2131231007;
    public static int mtrl_ic_arrow_drop_up                        = 2131231008;
    public static int mtrl_ic_cancel                               = 2131231009;
    public static int mtrl_ic_error                                = 2131231013;
    public static int mtrl_popupmenu_background                    = 2131231016;
    public static int mtrl_tabs_default_indicator                  = 2131231030;
    /**
     * This leaps from mtrl_tabs_default_indicator at 2131231030 to 2131231087, 56 numbers with no
     * field between them. The notification_ entries that follow are consecutive up to 1094, then
     * resume at 1096.
     */
    public static int navigation_empty_icon                        = 2131231087;
    public static int notification_action_background               = 2131231088;
    public static int notification_bg                              = 2131231089;
    public static int notification_bg_low                          = 2131231090;
    public static int notification_bg_low_normal                   = 2131231091;
    public static int notification_bg_low_pressed                  = 2131231092;
    public static int notification_bg_normal                       = 2131231093;
    public static int notification_bg_normal_pressed               = 2131231094;
    public static int notification_icon_background                 = 2131231096;
    public static int notification_template_icon_bg                = 2131231097;
    public static int notification_template_icon_low_bg            = 2131231098;
    public static int notification_tile_bg                         = 2131231099;
    public static int notify_panel_notification_icon_bg            = 2131231100;
    public static int preference_list_divider_material             = 2131231105;
    /**
     * Values near the end are sparse: 1100, 1105, 1109, 1111, 1112. Only the last two are
     * adjacent.
     */
    public static int test_level_drawable                          = 2131231109;
    public static int tooltip_frame_dark                           = 2131231111;
    /**
     * This is the largest value in the class, 2131231112. It is 16252535 below Integer.MAX_VALUE
     * (2147483647), so every value here fits in a signed int without overflow.
     */
    public static int tooltip_frame_light                          = 2131231112;
    //@formatter:on
}
