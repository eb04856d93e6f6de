/*
 * Binding adapters that set a view's background from a colour string, and that pick a light or
 * dark button background drawable from a boolean.
 */
package app.binding2

import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import androidx.databinding.BindingAdapter
import app.resources3.DrawableRes

object ViewBindingAdapters {
    @JvmStatic
    @BindingAdapter("android:background")
    fun setBackgroundFromColor(
        view: View,
        color: String?,
    ) {
        // Null or unparseable strings clear the background instead of throwing. Color.parseColor
        // accepts forms such as "#RRGGBB" or named colours, but rejects a string such as "#12".
        if (color == null)
            view.background = null
        else {
            try {
                view.setBackgroundColor(Color.parseColor(color))
            } catch(e: IllegalArgumentException) {
                view.background = null
            }
        }
    }

    @JvmStatic
    @BindingAdapter(value =["iconStyleDark"])
    fun setIconStyle(view: ImageButton, mode: Boolean) {
        view.setBackgroundResource(if (mode) {
            DrawableRes.bg_browser_btn_dk
        } else {
            DrawableRes.bg_browser_btn
        })
    }
}
