/*
 * Returns the active pipeline, or null when the index lies outside the list.
 */
package app.content

import app.contentrequest.RootContentStackController

fun PipelineState.currentPipeline(): RootContentStackController? {
    return pipelines.getOrNull(activePipelineIndex)
}
