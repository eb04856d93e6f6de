package app.bottomnav

/** What a tab's badge shows: nothing, or a count. */
sealed class CodeResult {
    object StackStateNone : CodeResult()

    data class Count(val count: Int) : CodeResult()
}
