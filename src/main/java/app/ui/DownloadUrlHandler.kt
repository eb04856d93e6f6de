package app.ui

import kotlinx.coroutines.launch
import welbemex.kurogo.content.WebContentRequest

/** Starts the download of a URL in the download starter's scope. */
class DownloadUrlHandler(private val b: AppContainer) : suspend (String) -> Unit {
    override suspend fun invoke(url: String) {
        val starter = b.downloadStarter
        // Returns at once; the download runs in the starter's scope, not the caller's. A URL that
        // does not parse starts nothing.
        WebContentRequest.create(url)?.let { starter.startDownload(it) }
    }
}
