package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class StateObserver(val viewModel: AppViewModel) {
    suspend operator fun invoke() {
        // The first emitted tab index is the current one, so only later changes open a tab.
        viewModel.contentTabBottomNavigationViewModel.tabIndex.asFlow().filterNotNull().drop(1).distinctUntilChanged().collectLatest { index ->
            val repository = viewModel.multi
            // The selection runs in the repository's own scope, so when collectLatest cancels this
            // block for a newer index, a selection already launched keeps running.
            repository.scope.launch {
                repository.selectTab(index, false)
            }
        }
    }
}
