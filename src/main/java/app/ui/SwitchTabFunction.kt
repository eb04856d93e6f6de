/*
 * Launches a ShowContentJob for the tab index and page in the app scope and returns without
 * waiting for it.
 */
package app.ui

import app.content.PageContent
import kotlinx.coroutines.launch

class SwitchTabFunction(
    private val controller: AppContainer
) : (Int, PageContent) -> Unit {
    override fun invoke(tabIndex: Int, page: PageContent) {
        controller.appScope.launch { ShowContentJob(controller, tabIndex, page)(this) }
    }
}
