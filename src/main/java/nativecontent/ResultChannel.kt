/*
 * Shares content results between emitters and collectors through one shared flow.
 */
package nativecontent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ResultChannel(val coroutineScope: CoroutineScope) {
    /**
     * With no replay or buffer, results emitted while nothing collects are dropped.
     */
    val results: MutableSharedFlow<ContentResult> = MutableSharedFlow()
    val sharedResults: SharedFlow<ContentResult> = results.asSharedFlow()
}
