/*
 * Adapts a Boolean callback into turning an image button's enabled state on or off.
 */
package app.browser

import android.widget.ImageButton

class ButtonEnabler(private val button: ImageButton): (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        button.isEnabled = isEnabled
    }
}
