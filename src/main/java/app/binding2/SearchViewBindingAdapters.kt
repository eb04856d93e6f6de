/*
 * Binding adapters that restyle an AppCompat SearchView's internal children, located by the
 * library's own view ids. The search and close icons get a tint colour. The query text field gets
 * an optional text colour, text size and hint colour, and each value left null is not applied.
 */
package app.binding2

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.appcompat.widget.SearchView
import androidx.databinding.BindingAdapter

object SearchViewBindingAdapters {

    /**
     * The search icon is tinted with SRC_ATOP, which replaces its colour, and is skipped if
     * absent. The close icon uses MULTIPLY, which scales its own colours, and must exist or the !!
     * throws.
     */
    @JvmStatic
    @BindingAdapter("iconColor")
    fun setIconColor(
        view: SearchView,
        @ColorInt color: Int,
    ) {
        (view.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)
            ?.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon) as? ImageView)?.setColorFilter(
            color,
            PorterDuff.Mode.SRC_ATOP
        )

        val closeButton: ImageView = view.findViewById(androidx.appcompat.R.id.search_close_btn)!!
        val closeIcon = closeButton.drawable
        closeIcon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    @JvmStatic
    @BindingAdapter("textColor", "textSize", "hintTextColor")
    fun setTextStyle(
        view: SearchView,
        @ColorInt textColor: Int?,
        @Dimension textSize: Float?,
        @ColorInt hintTextColor: Int?,
    ) {
        val textView: TextView = view.findViewById(androidx.appcompat.R.id.search_src_text)!!
        if (textColor != null) {
            textView.setTextColor(textColor)
        }
        if (textSize != null) {
            // textSize is applied as raw pixels, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (hintTextColor != null) {
            textView.setHintTextColor(hintTextColor)
        }
    }

}
