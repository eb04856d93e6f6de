/*
 * Sets all four paddings, using 0 for every side when padding is null.
 */
package welbemex.kurogo.extensions

import android.view.View
import app.theme.Padding

fun View.applyPadding(padding: Padding?) {
    setPadding(
        padding?.left ?: 0,
        padding?.top ?: 0,
        padding?.right ?: 0,
        padding?.bottom ?: 0
    )
}
