/*
 * Lets code that takes a function value hand each web content request straight to the download
 * starter, returning nothing.
 */
package app.ui

import app.content.DownloadStarter
import welbemex.kurogo.content.WebContentRequest

/**
 * Adapts [DownloadStarter.startDownload] to a `(WebContentRequest) -> Unit`.
 */
class AdaptedShowFunction(
    private val downloadStarter: DownloadStarter,
) : (WebContentRequest) -> Unit {
    override fun invoke(request: WebContentRequest) {
        downloadStarter.startDownload(request)
    }
}
