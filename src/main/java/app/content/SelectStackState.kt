package app.content

import app.bottomnav.CodeResult

/**
 * This class cleans up the decision for stack state setup based on selection.
 *
 */

class SelectStackState {
    suspend operator fun invoke(selected: Boolean, stackState: CodeResult): CodeResult {
        // A selected tab always gets StackStateNone; otherwise the given state passes through.
        return if (selected) {
            CodeResult.StackStateNone

        } else {
            stackState
        }
    }
}
