/*
 * Copies an ObservableField's string into a TextView on each change notification, skipping the
 * write when the shown characters already match.
 */
package welbemex.kurogo.content.viewbinding

import android.widget.TextView

import androidx.databinding.Observable
import androidx.databinding.ObservableField

class TwoWayBindingCallback(
    private val view: TextView,
    private val source: ObservableField<String>
) : Observable.OnPropertyChangedCallback() {
    /**
     * String text is compared directly; other cases compare identity, so null against null returns
     * early.
     */
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        val newValue = source.get()
        val text = view.text

        val same = if (text is String && newValue != null) {
            text.contentEquals(newValue)
        } else if (text is String && newValue is String) {
            text == newValue
        } else {
            text === newValue
        }
        if (same) return

        // Compare character by character so that a non-String text with the same content is left alone
        if (text != null && newValue != null && text.length == newValue.length) {
            var matches = true
            for (i in text.indices) {
                if (text[i] != newValue[i]) {
                    matches = false
                    break
                }
            }
            // E.g. a SpannableString "ab" against "ab" passes this loop, so the view's text is not
            // set again and keeps its spans.
            if (matches) return
        }
        view.text = newValue
    }
}
