/*
 * Rebuilds the pipeline pages from the pipeline state and loads their content in the background.
 * invoke cancels pending store actions, pairs each pipeline with a fresh ContentViewModel,
 * publishes the pages and the selected index, and launches loadAll, which loads each pipeline's
 * first request and then reloads the pipeline on every later one.
 */
package app.content

import app.browser.ContentViewModel
import app.content.stack.StoreAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LoadItemsAction(
    private val viewModel: ListViewModel,
    private val state: PipelineState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Cancel all outstanding store actions before the old page list is replaced.
        viewModel.contentRequestViewModelLookup
            .actions.emit(StoreAction.CancelAllAction)

        val listItems = state.pipelines
            .map { ListViewModel.PipelineViewModel(it, ContentViewModel()) }

        viewModel.pipelines = listItems
        // Loading runs in a launched child of scope, so invoke returns before any content arrives.
        scope.launch { viewModel.loadAll(listItems, uiExecutor = viewModel, this) }

        viewModel
            .tabbedContentViewModel.pages
            .postValue(
                listItems.map { it.contentViewModel })

        viewModel.tabbedContentViewModel.pageIndex.postValue(0)
        viewModel.tabbedContentViewModel.pageIndex.postValue(state.activePipelineIndex)
    }

    private suspend fun ListViewModel.loadAll(
        listItems: List<ListViewModel.PipelineViewModel>,
        uiExecutor: ListViewModel,
        scope: CoroutineScope) {

        val loaded = listItems
            .mapIndexed { index, item ->
                val initialContent = item.pipeline.contentRequestIntake.contentRequestFlow.first()
                val deferred = scope.async {
                    uiExecutor.loadPipeline(initialContent, item)
                }
                // The first item is selected before the others are started.
                if (index == 0) {
                    deferred.await()
                }
                initialContent to deferred
            }

        // Follow later content of each pipeline, skipping the initial content already selected.
        listItems.forEachIndexed { index, item ->
            val contentFlow = item.pipeline.contentRequestIntake.contentRequestFlow
            val initialContent = loaded[index].first
            scope.launch {
                contentFlow
                    .dropWhile { content -> content == initialContent }
                    .collectLatest { content -> uiExecutor.loadPipeline(content, item) }
            }
        }

        // awaitAll rethrows the first failed initial load, while the collectors launched above
        // keep running in scope after this returns.
        loaded
            .map { it.second }
            .awaitAll()
    }
}
