/*
 * Turns a state flow of login URL holders into a flow of their loginUrl strings, emitting null
 * while the state holds null.
 */
package app.ui

import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class MappedStringFlow(
    private val source: MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>
) : Flow<String?> {

    /**
     * Collecting a StateFlow never completes normally, so this call suspends until its coroutine
     * is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(MappedStringCollector(collector))
    }

    private class MappedStringCollector(
        private val collector: FlowCollector<String?>
    ) : FlowCollector<LoginUrlWithOptionalOverriddenReturnUrl?> {
        override suspend fun emit(value: LoginUrlWithOptionalOverriddenReturnUrl?) {
            val s = value?.loginUrl
            collector.emit(s)
        }
    }
}
