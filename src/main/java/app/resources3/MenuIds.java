package app.resources3;

import welbemex.kurogo.R;

/**
 * Menu resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class MenuIds {
    public static int menu_module_activity = R.menu.menu_module_activity;
}
