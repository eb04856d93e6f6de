/*
 * Holds the tab pipelines and the index of the active one.
 */
package app.content

import app.contentrequest.RootContentStackController

data class PipelineState(val pipelines: List<RootContentStackController>, val activePipelineIndex: Int)
