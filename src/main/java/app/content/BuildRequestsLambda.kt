package app.content

import app.http.HttpRequestParams
import welbemex.kurogo.content.ContentStackManipulation
import welbemex.kurogo.content.WebContentRequest

/**
 * Given the pipelines in the PipelineState, dispatch a
 * WebContentRequest for each one whose KgoUrl has a URL.
 */
internal class BuildRequestsLambda(
    /** Used to dispatch the built requests  */
    private val controller: AppViewModel,
) {
    operator suspend fun invoke(state: PipelineState) {
        // The index i is the pipeline's position in state, so dispatch targets the matching
        // pipeline even when earlier ones are skipped for a missing kgoUrl or url.
        state.pipelines.forEachIndexed { i, pipeline ->
            var request: WebContentRequest? = null
            val kgoUrl = pipeline.kgoUrl
            if (kgoUrl != null) {
                val url  = kgoUrl.absoluteUrl
                if ( url!= null) {
                    val httpParams = HttpRequestParams(url)
                    // Only the exact navigation parent "none" replaces the whole stack; any other
                    // value, including null, adds to it.
                    var stackMode =
                        (if (kgoUrl.navigationParentUrl =="none") {
                            ContentStackManipulation.ReplaceEntireStack
                        } else {
                            ContentStackManipulation.AddToStack
                        })

                    request = WebContentRequest(kgoUrl, httpParams, stackMode)
                }
            }

            if (request != null) {
                controller.multi.dispatchRequest(i, request, true)
            }
        }
    }
}
