/*
 * Static drawable ids, copied from R when the class loads; ResourceProvider.getDrawable turns one
 * into a Drawable. The menu_user id comes in three forms, plain, dark and legacy, and
 * bg_browser_btn has a _dk partner.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Drawable resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class DrawableRes {
    public static int bg_browser_btn = R.drawable.bg_browser_btn;
    public static int bg_browser_btn_dk = R.drawable.bg_browser_btn_dk;
    public static int busybox = R.drawable.busybox;
    public static int item_divider = R.drawable.item_divider;
    public static int menu_user = R.drawable.menu_user;
    public static int menu_user_dark = R.drawable.menu_user_dark;
    public static int menu_user_legacy = R.drawable.menu_user_legacy;
    public static int notification_icon = R.drawable.notification_icon;
}
