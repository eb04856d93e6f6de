/*
 * Replaces the text view's text with each emitted string and leaves its visibility as it is.
 */
package com.welbemex.touchnet.content

import android.widget.TextView

internal class ShowTextLambda
internal constructor(
    private val textView: TextView,
) : suspend (String) -> Unit {

    override suspend operator fun invoke(value: String) {
        textView.text = value
    }
}
