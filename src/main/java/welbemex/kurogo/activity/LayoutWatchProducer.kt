/*
 * Watches keyboard visibility for a channel producer. produce adds a GlobalLayoutSender to the
 * view and suspends until the channel closes, then removes the listener.
 */
package welbemex.kurogo.activity

import android.view.View
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class LayoutWatchProducer(
    private val view: View
) {
    suspend fun produce(scope: ProducerScope<Boolean>) {
        val listener = GlobalLayoutSender(scope,view)
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        scope.awaitClose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
}
