/*
 * Writes each emitted string into the label's text view, with no formatting or visibility change.
 */
package com.welbemex.touchnet.content

import android.widget.TextView

internal class ShowLabelLambda
internal constructor(
    private val textView: TextView,
) : suspend (String) -> Unit {

    override suspend operator fun invoke(value: String) {
        textView.text = value
    }
}
