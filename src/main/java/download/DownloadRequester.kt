package download

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import app.http.AppDataReset
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import app.resources.ResourceProvider
import app.resources3.StringResources

/**
 * Encapsulates setting up and running a DownloadManager download and waiting for it to finish. The
 * downloader can also provide the context for building resources and reading the values from the
 * download metadata cursor.
 */
class DownloadRequester(
    context: Context,
    val resourceProvider: ResourceProvider,
) {
    /**
     * This downloader needs to retain a pointer to a context for later use. Make sure this context
     * is the application context.
     */
    val appContext: Context = context.applicationContext

    /**
     * Every failure here, including a throwable from enqueueing or awaiting, is returned as
     * DownloadResult.Error rather than thrown to the caller.
     */
    suspend fun download(url: String): DownloadResult {
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setVisibleInDownloadsUi(true)

        // When no builder is returned, no extra headers are added. Otherwise only the first value
        // of each header is copied into the request.
        AppDataReset.newRequestBuilder(url)?.let {
            it.build().headers.toMultimap()
                .mapValues { (_, values) -> values.firstOrNull() }
                .forEach { (header, value) ->
                    if (value != null) {
                        // A cache-control header is always sent as `no-cache`.
                        if (header == "cache-control") {
                            request.addRequestHeader(header, "no-cache")
                        } else {
                            request.addRequestHeader(header, value)
                        }
                    }
                }
        }

        // Sends the cookies the WebView cookie store holds for this URL, so the download carries
        // the same cookies as that page.
        val cookies = CookieManager.getInstance().getCookie(url)
        request.addRequestHeader("Cookie", cookies)

        return try {
            // Enqueue the request and suspend while we wait for the actual download to finish.
            Timber.v("Downloading $url")
            val downloadMetadataCursor = enqueueAndAwait(request)
            downloadMetadataCursor.toResult()
        } catch (t: Throwable) {
            DownloadResult.Error(t)
        }
    }

    /**
     * Enqueues the download and suspends until the broadcast signals that it's complete. The
     * returned cursor is positioned at the download status saved by the DownloadManager at the
     * time it sends the broadcast.
     */
    suspend fun enqueueAndAwait(request: DownloadManager.Request) =
        suspendCancellableCoroutine { continuation: CancellableContinuation<Cursor> ->
            val defaultDescription =
                resourceProvider.getString(StringResources.toast_starting_download)
            // Overwrites any description already set on the request.
            request.setDescription(defaultDescription)
            val receiver = DownloadCompleteReceiver(continuation, downloader = this)
            // Register a receiver for download end broadcast before enqueueing so there's no
            // chance of missing the event.
            @SuppressLint("InlinedApi")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a receiver needs an export flag. Exported lets the completion
                // broadcast reach this receiver from outside the app's process.
                appContext.registerReceiver(receiver, IntentFilter(DOWNLOAD_COMPLETE),
                    @Suppress("WrongConstant") // We must put at least one flag
                    Context.RECEIVER_EXPORTED)
            } else {
                appContext.registerReceiver(receiver, IntentFilter(DOWNLOAD_COMPLETE))
            }

            // Enqueued only after the receiver is registered.
            val id = downloadManager.enqueue(request)
            // Cancelling the waiting coroutine also removes the download from DownloadManager.
            continuation.invokeOnCancellation {
                downloadManager.remove(id)
            }
        }

    /**
     * Only a successful status yields Success. Pending, running, paused or a null status all
     * become an "Unknown status" error.
     */
    fun Cursor.toResult(): DownloadResult {
        return if (readStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            DownloadResult.Success(
                uri = downloadManager.getUriForDownloadedFile(getLong(getColumnIndex(DownloadManager.COLUMN_ID))),
                contentType = getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)
                    .takeIf { !isNull(it) }
                    ?.let { getString(it) },
                filename = getColumnIndex(DownloadManager.COLUMN_TITLE)
                    .takeIf { !isNull(it) }
                    ?.let { getString(it) },
                totalBytes = getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    .takeIf { !isNull(it) }
                    ?.let { getLong(it) }
                    ?: 0L,
            )
        } else if (readStatus() == DownloadManager.STATUS_FAILED) {
            // A null reason column is reported as "Error code: null".
            val errorCodeIndex = getColumnIndex(DownloadManager.COLUMN_REASON)
            DownloadResult.Error(Exception(
                "Error code: ${if (!isNull(errorCodeIndex)) getInt(errorCodeIndex) else null}"))
        } else {
            DownloadResult.Error(Exception(
                "Unknown status: ${readStatus()}"))
        }
    }

    /**
     * The DownloadManager system service. If it isn't available, an exception is thrown.
     */
    val downloadManager: DownloadManager
        get() = ContextCompat.getSystemService(appContext, DownloadManager::class.java)!!

    companion object {
        private const val DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE

        /**
         * Returns null when the status column holds null, so callers compare against null as well
         * as the status constants.
         */
        @JvmStatic
        fun Cursor.readStatus(): Int? {
            val statusIndex = getColumnIndex(DownloadManager.COLUMN_STATUS)
            return if (!isNull(statusIndex)) getInt(statusIndex) else null
        }
    }
}
