/*
 * job is read once, at construction, from the scope's context; a scope without a Job makes the
 * constructor throw IllegalStateException.
 */
package app.content.stack

import app.content.PageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job

/**
 * The session [ContentStateStore] keeps for one [PageContent]: its coroutines run in [scope], and
 * cancelling [job] ends them.
 */
abstract class ContentRequest(request: PageContent, val scope: CoroutineScope) {
    abstract val request: PageContent

    val job: Job = scope.coroutineContext.job
}
