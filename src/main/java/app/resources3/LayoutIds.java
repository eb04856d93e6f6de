/*
 * Static layout ids, copied from R when the class loads and used to inflate screens and their
 * parts. The fields are plain mutable ints, so reassigning one changes the layout every later
 * reader inflates. Several layouts come as a pair whose second name ends in 2, and nothing here
 * decides which of the two a screen uses. Like the other tables, field names follow the R names
 * exactly, so a field is found by its resource file name.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Layout resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class LayoutIds {
    public static int activity_full_screen_plugin = R.layout.activity_full_screen_plugin;
    public static int activity_login = R.layout.activity_login;
    public static int activity_module = R.layout.activity_module;
    public static int activity_settings = R.layout.activity_settings;
    public static int bottom_navigation_view_model = R.layout.bottom_navigation_view_model;
    /**
     * This is R.layout.busy_box, a different int from ViewIds.busy_box (R.id.busy_box). The names
     * match but the resource types differ, so swapping the two inflates or finds the wrong thing.
     */
    public static int busy_box = R.layout.busy_box;
    public static int communicate_message_view_model = R.layout.communicate_message_view_model;
    public static int content_view_model = R.layout.content_view_model;
    public static int fragment_simple_dialog = R.layout.fragment_simple_dialog;
    public static int full_screen_loader = R.layout.full_screen_loader;
    public static int internal_browser_control_view_model = R.layout.internal_browser_control_view_model;
    public static int message_center_view_model = R.layout.message_center_view_model;
    public static int navigation_menu_footer_view_model = R.layout.navigation_menu_footer_view_model;
    /**
     * Each navigation_menu layout here has a twin ending in 2: footer, link, section header,
     * section heading and the menu itself. A change to one form may need the same change in its
     * twin.
     */
    public static int navigation_menu_footer_view_model2 = R.layout.navigation_menu_footer_view_model2;
    public static int navigation_menu_link_view_model = R.layout.navigation_menu_link_view_model;
    public static int navigation_menu_link_view_model2 = R.layout.navigation_menu_link_view_model2;
    public static int navigation_menu_section_header_view_model = R.layout.navigation_menu_section_header_view_model;
    public static int navigation_menu_section_header_view_model2 = R.layout.navigation_menu_section_header_view_model2;
    public static int navigation_menu_section_heading_view_model = R.layout.navigation_menu_section_heading_view_model;
    public static int navigation_menu_section_heading_view_model2 = R.layout.navigation_menu_section_heading_view_model2;
    public static int navigation_menu_view_model = R.layout.navigation_menu_view_model;
    public static int navigation_menu_view_model2 = R.layout.navigation_menu_view_model2;
    /**
     * The compact and expanded layouts of one notification style that shows a big picture with
     * text.
     */
    public static int notification_big_picture_and_text_compact = R.layout.notification_big_picture_and_text_compact;
    public static int notification_big_picture_and_text_expanded = R.layout.notification_big_picture_and_text_expanded;
    public static int screen_view_model = R.layout.screen_view_model;
    public static int snackbar_loader = R.layout.snackbar_loader;
    public static int splash = R.layout.splash;
    public static int splash_view_model = R.layout.splash_view_model;
    public static int tabbed_content_view_model = R.layout.tabbed_content_view_model;
    /**
     * R.layout.toolbar_container, not the view id of the same name in ViewIds; the two are
     * separate ints.
     */
    public static int toolbar_container = R.layout.toolbar_container;
    public static int toolbar_view_model = R.layout.toolbar_view_model;
    /**
     * toolbar_view_model2 is the second form of toolbar_view_model, following the same pairing as
     * the navigation menu layouts.
     */
    public static int toolbar_view_model2 = R.layout.toolbar_view_model2;
    public static int user_menu_view_model = R.layout.user_menu_view_model;
    public static int view_pager_view_model = R.layout.view_pager_view_model;
    public static int web_content_view_model = R.layout.web_content_view_model;
    public static int web_view_view_model = R.layout.web_view_view_model;
}
