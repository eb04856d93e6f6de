/*
 * Download outcome: Success holds file URI, media type, name and byte count; Error wraps a
 * Throwable.
 */
package download

import android.net.Uri

sealed class DownloadResult {
    data class Success(
        val uri: Uri?,
        val contentType: String?,
        val filename: String?,
        val totalBytes: Long,
    ) : DownloadResult()

    data class Error(val error: Throwable) : DownloadResult()
}
