/*
 * Dismisses any modal fragment whenever the site request repository reports an update, and clears
 * the reference so it is not dismissed twice.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull

internal class PipelineCollectLambda(private val viewModel: AppViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first non-null value is skipped, so only later updates dismiss; invoke suspends
        // until the flow completes.
        viewModel.siteRequestRepository.updateFlow
            .filterNotNull()
            .drop(1)
            .collectLatest {
                // Every value after the first one: dismiss any presented content.
                val presenter = viewModel.modalContentPresenter
                presenter.activeFragment?.dismiss()
                presenter.activeFragment = null
            }
    }
}
