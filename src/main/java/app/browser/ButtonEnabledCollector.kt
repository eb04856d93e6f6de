package app.browser

import android.widget.ImageButton

/**
 * Set the enabled state of a button.
 */
class ButtonEnabledCollector(private val button: ImageButton) {
    suspend fun collect(enabled: Boolean?) {
        // A null value throws NullPointerException, so emitted states must be non-null.
        button.isEnabled = enabled!!
    }
}
