/*
 * Declares the navigation actions and state checks that the browser controls call. It also
 * provides a no-op implementation whose actions do nothing and whose checks all return false.
 */
package app.webview

/**
 * Back, forward and reload for the page shown; the browser-control buttons read and drive it.
 */
interface NavigationControls {
    fun goBack()
    fun canGoBack(): Boolean
    fun goForward()
    fun canGoForward(): Boolean
    fun reload()
    fun isNavigable(): Boolean
    fun isLoading(): Boolean
}

/**
 * Stands for the controls while no page is shown: nothing can be done, every check is false.
 */
object NoOpNavigationControls : NavigationControls {
    override fun goBack() {}
    override fun canGoBack() = false
    override fun goForward() {}
    override fun canGoForward() = false
    override fun reload() {}
    override fun isNavigable() = false
    override fun isLoading() = false
}
