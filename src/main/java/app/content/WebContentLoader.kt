/*
 * Resolves a pipeline index for the given URL, adds the request at that index, then makes that
 * same index the active one.
 */
package app.content

import app.url.KgoUrl
import welbemex.kurogo.content.ContentPipeline
import welbemex.kurogo.content.WebContentRequest

class WebContentLoader(private val loader: ContentPipeline, private val callback: KgoUrl, private val request: WebContentRequest) {

    suspend fun run() {
        ContentPipeline.resolveMessagingIndex(loader, callback).let {
            index -> loader.addContentRequestToPipeline(index, request)
            loader.updateActiveIndex(index)
        }
    }

}
