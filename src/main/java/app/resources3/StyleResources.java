/*
 * Holds named int values for themes and styles as public static, non-final fields, so each can be
 * reassigned at run time and none is a compile-time constant.
 */
package app.resources3;

public final class StyleResources {
    public static int AppTheme = 2131951626;
    public static int AppDialogTheme = 2131951625;

    public static int AppTheme_ModuleActivity = 2131951628;
    public static int AppTheme_AppBarOverlay = 2131951627;
    public static int AppTheme_PopupOverlay = 2131951630;
    public static int TextAppearance_DialogTitle = 2131952175;

    public static int ModuleActivity = 2131951931;
    public static int DarkAppTheme = 2131951908;

    public static int ContentTitle = 2131951907;
    public static int BodyText = 2131951903;
    public static int DrawerArrowDarkStyle = 2131951909;
    public static int DrawerArrowLightStyle = 2131951910;
    public static int NavmenuAnimation = 2131951932;
    public static int NavmenuScrimAnimation = 2131951933;
    /**
     * These two names are lowercase with underscores, unlike the rest, so refer to them exactly as
     * spelled.
     */
    public static int obscure_screen_dialog = 2131952767;
    public static int modal_content_dialog = 2131952766;
}
