package welbemex.kurogo.activity

import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import p0.n0_2

class GlobalLayoutSender(
    private val producer: ProducerScope<Boolean>,
    private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Launched per layout pass because send may suspend; null insets send false.
        producer.launch {
            val insets = n0_2.j_2.a(view)
            val shown = insets != null && insets.a.o(8)
            producer.send(shown)
        }
    }
}
