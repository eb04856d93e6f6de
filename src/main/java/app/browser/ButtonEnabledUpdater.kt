/*
 * Sets an image button's enabled state from a flag that must be non-null.
 */
package app.browser

import android.widget.ImageButton

class ButtonEnabledUpdater(private val button: ImageButton) {
  suspend fun update(value: Boolean?) {
    button.isEnabled = value!!
  }
}
