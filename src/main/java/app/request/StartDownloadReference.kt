package app.request

import app.content.DownloadStarter
import welbemex.kurogo.content.WebContentRequest

/** Reference to [DownloadStarter.startDownload]. */
class StartDownloadReference(
    private val receiver: DownloadStarter
) : (WebContentRequest) -> Boolean {
    /**
     * Forwards the request unchanged; true when startDownload took it.
     */
    override fun invoke(request: WebContentRequest) = receiver.startDownload(request)
}
