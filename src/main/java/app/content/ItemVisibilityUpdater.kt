/*
 * Force-refreshes each pipeline in the owner's state except the one at the active index, which
 * stays as it is.
 */
package app.content

import welbemex.kurogo.content.ContentRequestManager

class ItemVisibilityUpdater(private val owner: ContentRequestManager) {

    suspend fun run() {
        owner.state.value.pipelines.forEachIndexed { index, contentPipeline ->
            if ( index != owner.state.value.activePipelineIndex ) {
                ContentRequestManager.refreshPipeline(contentPipeline, force = true)
            }
        }
    }

}
