/*
 * Being sealed, badge rendering has to handle exactly these two cases.
 */
package app.bottomnav

/**
 * What a tab's badge shows: nothing, or a count (the unread messages of the `messaging` tab).
 */
sealed class CodeResult {
    data object StackStateNone : CodeResult()

    data class Count(val count: Int) : CodeResult()
}
