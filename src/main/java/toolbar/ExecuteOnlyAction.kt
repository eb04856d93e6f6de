package toolbar

import app.binding.FooterState

/**
 * A navigation button that only runs its action (a modal's close), unlike a stack's back action.
 */
class ExecuteOnlyAction(execute: () -> Unit) : FooterState(execute)
