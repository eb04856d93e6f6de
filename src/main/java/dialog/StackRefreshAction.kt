package dialog

import welbemex.kurogo.content.stack.ContentStackManager

/**
 * Wraps the stack's refresh as a () -> Unit callback.
 */
class StackRefreshAction(private val stack: ContentStackManager) : () -> Unit {
    override fun invoke() {
        stack.refresh()
    }
}
