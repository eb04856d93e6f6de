/*
 * On each global layout pass of the view, reports whether the soft keyboard (IME) is visible by
 * sending true or false into the producer's channel.
 */
package welbemex.kurogo.activity

import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class GlobalLayoutSender(
    private val producer: ProducerScope<Boolean>,
    private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The send call suspends, so it runs in a coroutine launched from this listener callback.
        producer.launch {
            val insets = ViewCompat.getRootWindowInsets(view)
            // Missing root insets count as hidden.
            val shown = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())
            producer.send(shown)
        }
    }
}
