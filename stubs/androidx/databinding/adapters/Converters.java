// Stand-in for androidx.databinding.adapters.Converters (databinding-adapters, not served): a colour
// bound where a drawable is wanted becomes a ColorDrawable.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
