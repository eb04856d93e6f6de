package app.browser

import app.contentrequest.ContentStackController

class NavigationParentChangeHandler(
    private val host: ContentStackController,
) : (String) -> Unit {
    /**
     * The string is forwarded to the stack manager without any checks.
     */
    override fun invoke(newNavigationParent: String) {
        host.manager.updateNavigationParent(newNavigationParent)
    }
}
