/*
 * A static non-final int is not a compile-time constant, so it is read at run time rather than
 * inlined.
 */
package res;

import welbemex.kurogo.R;

/**
 * Drawable resources, each field a copy of the generated R id.
 */
public final class Drawables {
    public static int notification_icon = R.drawable.notification_icon;
}
