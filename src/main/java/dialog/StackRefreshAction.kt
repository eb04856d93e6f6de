package dialog

import welbemex.kurogo.content.stack.ContentStackManager

/**
 * Wraps the stack's back (a pop while it holds more than one page) as a () -> Unit callback.
 */
class StackRefreshAction(private val stack: ContentStackManager) : () -> Unit {
    override fun invoke() {
        stack.matches()
    }
}
