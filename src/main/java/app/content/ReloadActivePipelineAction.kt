/*
 * Makes the first pipeline current in a launched coroutine and refreshes it right away, so the
 * refresh can run before the index update. An empty list refreshes nothing.
 */
package app.content

import app.contentrequest.RootContentStackController
import kotlinx.coroutines.launch
import welbemex.kurogo.content.ContentRequestManager

fun ContentRequestManager.reloadActivePipeline(pipelines: List<RootContentStackController>): Unit {
    scope.launch {
        ContentRequestManager.setCurrentIndex(this@reloadActivePipeline, 0, false, false)
    }
    pipelines.getOrNull(0)?.let { ContentRequestManager.refreshPipeline(it, false) }
}
