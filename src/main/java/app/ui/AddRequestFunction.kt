package app.ui

import app.content.ContentRequest
import welbemex.kurogo.content.ContentRequestManager

class AddRequestFunction(
    private val manager: ContentRequestManager,
) : (ContentRequest) -> Unit {
    override fun invoke(content: ContentRequest) {
        // Adds at the current index rather than at the end of the pipeline.
        manager.addContentRequestToPipelineAtCurrentIndex(content)
    }
}
