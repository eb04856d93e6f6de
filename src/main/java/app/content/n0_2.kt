/*
 * Handles bottom-navigation item clicks. A click while the toolbar state is present but hidden
 * only launches a toolbar update. Any other click selects the clicked tab.
 */
package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.browser.EmitUpdateCoroutine

class ContentStateObserver(val viewModel: AppViewModel) {
    suspend operator fun invoke() {
        viewModel.contentTabBottomNavigationViewModel.itemClicks.asFlow().buffer(0).filterNotNull().collectLatest { event ->
            val value = viewModel.multi2.toolbarState.value
            if (value != null && value.visible.value == false) {
                value.scope.launch {
                    EmitUpdateCoroutine(value).run()
                }
                // The click is consumed here, so no tab is selected while the toolbar is hidden.
                return@collectLatest
            }

            val index = event
            val repository = viewModel.multi
            repository.scope.launch {
                repository.selectTab(index, true)
            }
        }
    }
}
