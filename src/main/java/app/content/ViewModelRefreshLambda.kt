/*
 * Reloads the toolbar state's page when the active pipeline is not loading content and the page
 * options ask to refresh on return; the passed view model is not used.
 */
package app.content

import androidx.lifecycle.ViewModel
import app.browser.WebViewViewModel.Companion.reload

class ViewModelRefreshLambda(
    private val owner: ListViewModel,
) : suspend (ViewModel) -> Unit {
    override suspend fun invoke(viewModel: ViewModel) {
        // A missing pipeline at the active index counts as not loading.
        val pipelineLoading = owner.pipelines.getOrNull(owner.pipelineState.value.activePipelineIndex)?.isLoadingContent == true
        val refreshPage  = if(!pipelineLoading){
            owner.toolbarState.value?.let(
                { it.takeIf {
                    it.contentData.pageOptions?.refreshOnReturn == true
                }}
            )
        } else null
        refreshPage?.reload()
    }

}
