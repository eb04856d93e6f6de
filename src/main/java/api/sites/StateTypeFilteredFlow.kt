/*
 * Wraps a StateFlow and passes on only values that are LoginState.Finished, dropping nulls and
 * other states; since a StateFlow never completes, collecting this never ends on its own.
 */
package api.sites

import app.login.LoginState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class StateTypeFilteredFlow<T: Any>(
    private val source: StateFlow<T?>): Flow<LoginState.Finished> {
    override suspend fun collect(collector: FlowCollector<LoginState.Finished>) {
        source.collect(StateTypeFilteringCollector(collector))
    }

    private class StateTypeFilteringCollector<T: Any>(
        private val downstream: FlowCollector<LoginState.Finished>
    ): FlowCollector<T?> {
        override suspend fun emit(value: T?) {
            // A null value fails this check, so it is skipped.
            if (value is LoginState.Finished) {
                downstream.emit(value)
            }
        }

    }

}
