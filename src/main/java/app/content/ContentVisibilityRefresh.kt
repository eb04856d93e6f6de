/*
 * Moves the owner back to index zero with both flags true, then force-refreshes every other
 * pipeline.
 */
package app.content

import welbemex.kurogo.content.ContentRequestManager

class ContentVisibilityRefresh(private val owner: ContentRequestManager) {

    suspend fun run() {
        ContentRequestManager.setCurrentIndex(owner, 0, true, true)
        // The active index is reread from state for each pipeline, so it reflects the jump made
        // just above.
        owner.state.value.pipelines.forEachIndexed { index, contentPipeline ->
            if (index != owner.state.value.activePipelineIndex) {
                ContentRequestManager.refreshPipeline(contentPipeline, force = true)
            }
        }
    }

}
