/*
 * Static view ids, copied from R when the class loads and used to find views inside the inflated
 * layouts. The fields are not final, so reassigning one changes what every later lookup finds.
 * Names mix camelCase and snake_case exactly as the ids are declared, so a field is found by its
 * name in the layout files. Some names also appear in LayoutIds, and those are different ints of a
 * different resource type.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * View ids, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class ViewIds {
    public static int anchor = R.id.anchor;
    public static int app_bar_layout = R.id.app_bar_layout;
    public static int big_picture = R.id.big_picture;
    public static int body = R.id.body;
    public static int bottom_navigation = R.id.bottom_navigation;
    public static int browser_control = R.id.browser_control;
    /**
     * A view id, different from LayoutIds.busy_box even though the names match.
     */
    public static int busy_box = R.id.busy_box;
    public static int content_frame = R.id.content_frame;
    public static int customViewContainer = R.id.customViewContainer;
    public static int dlg_choices = R.id.dlg_choices;
    public static int drawerOpenListener = R.id.drawerOpenListener;
    public static int drawer_layout = R.id.drawer_layout;
    public static int errorActivityDescriptionText = R.id.errorActivityDescriptionText;
    public static int errorActivityDescriptionWebView = R.id.errorActivityDescriptionWebView;
    public static int errorActivityTitleText = R.id.errorActivityTitleText;
    public static int fullScreenLoadingContainer = R.id.fullScreenLoadingContainer;
    /**
     * The four browser-control button ids match the four browser-control default colours in
     * ColorRes: back, forward, open external and refresh.
     */
    public static int internal_browser_control_back_button = R.id.internal_browser_control_back_button;
    public static int internal_browser_control_forward_button = R.id.internal_browser_control_forward_button;
    public static int internal_browser_control_open_external_button = R.id.internal_browser_control_open_external_button;
    public static int internal_browser_control_refresh_button = R.id.internal_browser_control_refresh_button;
    /**
     * The three left_drawer ids sit side by side in the drawer: the drawer itself, its empty view
     * and its list.
     */
    public static int left_drawer = R.id.left_drawer;
    public static int left_drawer_empty = R.id.left_drawer_empty;
    public static int left_drawer_list = R.id.left_drawer_list;
    public static int loginLoader = R.id.loginLoader;
    public static int menu_link_icon = R.id.menu_link_icon;
    public static int menu_profile = R.id.menu_profile;
    public static int message_text = R.id.message_text;
    public static int message_type_selector = R.id.message_type_selector;
    public static int module_loading_indicator = R.id.module_loading_indicator;
    public static int navMenuTextContainer = R.id.navMenuTextContainer;
    public static int navigation_drawer = R.id.navigation_drawer;
    public static int navigation_menu_container = R.id.navigation_menu_container;
    public static int navigation_menu_items = R.id.navigation_menu_items;
    public static int navigation_menu_loading_indicator = R.id.navigation_menu_loading_indicator;
    public static int navmenuItemSubtitle = R.id.navmenuItemSubtitle;
    public static int navmenuItemTitle = R.id.navmenuItemTitle;
    public static int offline_bar = R.id.offline_bar;
    public static int opt_in_channels_button = R.id.opt_in_channels_button;
    public static int screen_view_model_custom_view = R.id.screen_view_model_custom_view;
    public static int section_header_name = R.id.section_header_name;
    public static int section_header_spacer = R.id.section_header_spacer;
    public static int settings_container = R.id.settings_container;
    public static int splashBusyBox = R.id.splashBusyBox;
    public static int splashTextView = R.id.splashTextView;
    public static int title = R.id.title;
    public static int toolbar = R.id.toolbar;
    /**
     * R.id.toolbar_container, not the layout of the same name in LayoutIds.
     */
    public static int toolbar_container = R.id.toolbar_container;
    public static int toolbar_image = R.id.toolbar_image;
    public static int toolbar_user_menu_picasso_target = R.id.toolbar_user_menu_picasso_target;
    /**
     * web_view is the WebView's own id; web_view_view_model_container is a separate id of its own.
     */
    public static int web_view = R.id.web_view;
    public static int web_view_view_model_container = R.id.web_view_view_model_container;
}
