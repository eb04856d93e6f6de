/*
 * Shows the text view with the emitted string. When the value is null, it hides the view with GONE
 * and clears its text.
 */
package com.welbemex.touchnet.content

import android.view.View
import android.widget.TextView

internal class SetTextVisibilityLambda
internal constructor(
    private val textView: TextView,
) : suspend (String?) -> Unit {

    override suspend operator fun invoke(value: String?) {
        textView.visibility = if(value != null) View.VISIBLE else View.GONE
        textView.text = value
    }
}
