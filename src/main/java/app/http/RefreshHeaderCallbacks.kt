/*
 * Holds two UI launchers typed as plain functions. Callers invoke them with an
 * UpdatedContentMessageRequest or a PageRefreshOptions without knowing the launcher types. The
 * assignments compile only because ViewEventLauncher and ContentRequestLauncher2 are those
 * Function1 types. Equality and hashing go by the two stored launchers.
 */
package app.http

import app.ui.ContentRequestLauncher2
import app.ui.ViewEventLauncher

/**
 * Exposes both launchers as Function1 values; equals, hashCode and toString cover both, as a data class
 * would.
 */
class RefreshHeaderCallbacks(
    showUpdatedContentMessage: ViewEventLauncher,
    updateContent: ContentRequestLauncher2,
) {
    val showUpdatedContentMessage: Function1<UpdatedContentMessageRequest, Unit> = showUpdatedContentMessage

    val updateContent: Function1<PageRefreshOptions, Unit> = updateContent

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RefreshHeaderCallbacks) {
            return false
        }
        // Compares through the launchers' own equals.
        if (showUpdatedContentMessage != other.showUpdatedContentMessage) {
            return false
        }
        if (updateContent != other.updateContent) {
            return false
        }
        return true
    }

    /**
     * Both fields feed the hash, matching equals; for example, hashes 2 and 5 give 2 * 31 + 5 =
     * 67.
     */
    override fun hashCode(): Int =
        showUpdatedContentMessage.hashCode() * 31 + updateContent.hashCode()

    override fun toString(): String =
        "RefreshHeaderCallbacks(showUpdatedContentMessage=$showUpdatedContentMessage, updateContent=$updateContent)"
}
