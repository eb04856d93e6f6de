/*
 * Holds one dimension id, the user menu's width; resolve it with getDimension or
 * getDimensionPixelSize.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Dimension resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class Dimens {
    public static int user_menu_width = R.dimen.user_menu_width;
}
