// Stand-in for androidx.databinding.adapters.ViewBindingAdapter (databinding-adapters, not served):
// the View setters that the generated bindings call (background, one side's padding, click).
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setPaddingTop(View view, float paddingFloat) {
        // Here and below, Math.round makes 0.3 pixels 0; the library gives any nonzero padding at
        // least one pixel.
        view.setPadding(view.getPaddingLeft(), Math.round(paddingFloat), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, float paddingFloat) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Math.round(paddingFloat));
    }

    public static void setPaddingStart(View view, float paddingFloat) {
        view.setPaddingRelative(Math.round(paddingFloat), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingEnd(View view, float paddingFloat) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), Math.round(paddingFloat), view.getPaddingBottom());
    }

    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
