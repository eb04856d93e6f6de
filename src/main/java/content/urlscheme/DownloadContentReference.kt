/*
 * Callable wrapper that forwards a request to DownloadStarter.startDownload and returns its
 * Boolean result unchanged.
 */
package content.urlscheme

import app.content.DownloadStarter
import welbemex.kurogo.content.WebContentRequest

class DownloadContentReference(private val downloadStarter: DownloadStarter) {
    operator fun invoke(contentRequest: WebContentRequest): Boolean {
        return downloadStarter.startDownload(contentRequest)
    }
}
