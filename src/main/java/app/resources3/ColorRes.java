/*
 * Copies generated colour resource ids into static int fields, once, when the class initializes. A
 * value read from here is an id, not a colour: it must be resolved, for example through
 * ResourceProvider.getColor, to get the colour int. The fields are not final, so a caller can
 * reassign one, and every later reader then gets the new id.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Colour resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class ColorRes {
    public static int bodyBackground = R.color.bodyBackground;
    public static int boldBlack = R.color.boldBlack;
    public static int defaultFullScreenLoaderBackgroundColor = R.color.defaultFullScreenLoaderBackgroundColor;
    /**
     * Four ids, one for each browser-control button: back, external, forward and refresh. Each
     * button has its own default colour.
     */
    public static int defaultInternalBrowserControlBackButtonColor = R.color.defaultInternalBrowserControlBackButtonColor;
    public static int defaultInternalBrowserControlExternalButtonColor = R.color.defaultInternalBrowserControlExternalButtonColor;
    public static int defaultInternalBrowserControlForwardButtonColor = R.color.defaultInternalBrowserControlForwardButtonColor;
    public static int defaultInternalBrowserControlRefreshButtonColor = R.color.defaultInternalBrowserControlRefreshButtonColor;
    /**
     * The navbar and navmenu defaults follow. Each name gives the area first and then the part it
     * colours.
     */
    public static int defaultNavbarBackgroundColor = R.color.defaultNavbarBackgroundColor;
    public static int defaultNavbarSecondaryColor = R.color.defaultNavbarSecondaryColor;
    public static int defaultNavmenuBackgroundColor = R.color.defaultNavmenuBackgroundColor;
    public static int defaultNavmenuBorderColor = R.color.defaultNavmenuBorderColor;
    public static int defaultNavmenuLinkColor = R.color.defaultNavmenuLinkColor;
    public static int defaultNavmenuLinkSelectedColor = R.color.defaultNavmenuLinkSelectedColor;
    public static int defaultNavmenuSecondaryTextColor = R.color.defaultNavmenuSecondaryTextColor;
    public static int defaultNavmenuTextColor = R.color.defaultNavmenuTextColor;
    /**
     * The six tab-bar defaults line up with the six colour fields of TabStyle in app.theme:
     * background, top border, badge background, badge text, selected item and unselected item.
     */
    public static int defaultTabBarBackgroundColor = R.color.defaultTabBarBackgroundColor;
    public static int defaultTabBarBadgeBackgroundColor = R.color.defaultTabBarBadgeBackgroundColor;
    public static int defaultTabBarBadgeTextColor = R.color.defaultTabBarBadgeTextColor;
    public static int defaultTabBarSelectedItemColor = R.color.defaultTabBarSelectedItemColor;
    public static int defaultTabBarTopBorderColor = R.color.defaultTabBarTopBorderColor;
    public static int defaultTabBarUnselectedItemColor = R.color.defaultTabBarUnselectedItemColor;
}
