/*
 * Converts the resume/pause Booleans of a LifecycleResumeFlow into JavaScript source strings, each
 * of which dispatches a page visibility event on window.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PageVisibilityFlow(
    private val upstream: LifecycleResumeFlow
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PageVisibilityCollector(collector))
    }

    private class PageVisibilityCollector(
        private val collector: FlowCollector<String>
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // true maps to pageshow and false to pagehide. The two false arguments to initEvent
            // make the event neither bubbling nor cancelable.
            val eventName = if (value) "pageshow" else "pagehide"
            collector.emit(
                """
                    var evt = document.createEvent('Event');
                    evt.initEvent('$eventName', false, false);
                    window.dispatchEvent(evt);
                """.trimIndent()
            )
        }
    }
}
