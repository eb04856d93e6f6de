package app.browser

import app.contentrequest.ContentStackController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.stack.NavigationParentUpdater

class NavigationParentChangeHandler(
    private val host: ContentStackController,
) : (String) -> Unit {
    /**
     * The string is forwarded to the stack without any checks, in the stack's own scope
     * (GlobalScope, as the stack manager is built with).
     */
    override fun invoke(newNavigationParent: String) {
        GlobalScope.launch { NavigationParentUpdater(host.contentStack, newNavigationParent).update() }
    }
}
