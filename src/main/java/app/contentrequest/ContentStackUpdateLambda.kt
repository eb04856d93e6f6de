/*
 * Wraps a coordinator, an intake and a store so that a stack update can be handled by calling this
 * object like a function.
 */
package app.contentrequest

import app.content.stack.ContentStateStore
import welbemex.kurogo.content.stack.ContentStackUpdate

class ContentStackUpdateLambda(
    private val handler: ContentStackCoordinator,
    private val intake: ContentRequestIntake,
    private val lookup: ContentStateStore
) {
    /**
     * Passes the [update] on to [ContentStackCoordinator.handleUpdate].
     */
    suspend operator fun invoke(update: ContentStackUpdate) {
        handler.handleUpdate(intake, update, lookup)
    }
}
