/*
 * Holds one int, the is_tablet resource id; reading the boolean itself needs a Resources lookup.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Boolean resources, each field a copy of the generated R id: static but not final, like the other tables here.
 */
public final class Bools {
    public static int is_tablet = R.bool.is_tablet;
}
