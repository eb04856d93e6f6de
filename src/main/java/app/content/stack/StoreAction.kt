package app.content.stack

import app.content.PageContent

/**
 * Actions that can be dispatched to [ContentStateStore].
 */
sealed class StoreAction {
    /**
     * Requests the [ContentRequest] session for [contentRequest], creating it if absent.
     */
    data class Get(val contentRequest: PageContent) : StoreAction()

    /**
     * Cancels and removes the [ContentRequest]'s of [contentRequests]
     * so that they can be fetched again.
     */
    data class Clear(val contentRequests: Collection<PageContent>) : StoreAction()

    /**
     * Cancels and removes all current items
     */
    object CancelAllAction : StoreAction()
}
