/*
 * Sets each emitted string as the text view's text, replacing whatever it showed.
 */
package com.welbemex.touchnet.content

import android.widget.TextView

class SetTextLambda
internal constructor(
    private val textView: TextView,
) : suspend (String) -> Unit {

    override suspend operator fun invoke(value: String) {
        textView.text = value
    }
}
