/*
 * Yields the page's navigation controls, or the no-op controls in place of a null result.
 */
package app.browser

import app.webview.NavigationControls
import app.webview.NoOpNavigationControls
import app.webview.PageData

object ItemSelectorExtractor : (PageData?) -> NavigationControls {
    override fun invoke(pageData: PageData?) =
        pageData?.webViewNavigation ?: NoOpNavigationControls
}
