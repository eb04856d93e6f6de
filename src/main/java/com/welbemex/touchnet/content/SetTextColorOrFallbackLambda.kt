/*
 * Sets the text colour from a parsed colour string, for example "#FF0000" gives red. A null or
 * unparseable value is skipped, and the view keeps whatever colour it already had.
 */
package com.welbemex.touchnet.content

import android.graphics.Color
import android.widget.TextView

class SetTextColorOrFallbackLambda
internal constructor(
    private val textView: TextView,
) : suspend (String?) -> Unit {

    override suspend operator fun invoke(value: String?) {
        if(value != null) {
            try {
                textView.setTextColor(Color.parseColor(value))
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }
}
