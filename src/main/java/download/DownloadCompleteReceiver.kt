/*
 * Completes one suspended download wait when the system reports a finished download. Each
 * broadcast either resumes, fails or cancels the continuation given at construction. The receiver
 * then unregisters itself from the requester's application context. The waiting caller receives a
 * cursor from the requester's DownloadManager for the broadcast's ID.
 */
package download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import welbemex.kurogo.content.download.UserFacingDownloadException
import app.resources3.StringResources
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DownloadCompleteReceiver(
    private val continuation: CancellableContinuation<Cursor>,
    private val downloader: DownloadRequester,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when {
            intent == null -> {
                Timber.w("Received download broadcast, but Intent is null")
                continuation.cancel(Exception("Intent is null"))
            }

            intent.action == DOWNLOAD_COMPLETE -> {
                // A missing extra yields the -1 default, which takeIf turns into null, so the
                // no-ID branch below handles it.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1).takeIf { it >= 0 }
                if (id != null) {
                    val cursor = downloader.downloadManager.query(
                        DownloadManager.Query().setFilterById(id))
                    // The cursor must have a first row whose COLUMN_ID equals the broadcast's ID;
                    // otherwise the wait is cancelled instead of resumed.
                    if (cursor.moveToFirst() &&
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)) == id) {
                        // The cursor is handed over open and positioned on its first row.
                        continuation.resume(cursor)
                    } else {
                        Timber.w("Download ID mismatch between broadcast Intent and Cursor from DownloadManager")
                        continuation.cancel()
                    }
                } else {
                    Timber.w("No download ID in broadcast Intent")
                    continuation.resumeWithException(UserFacingDownloadException(
                        downloader.resourceProvider.getString(StringResources.generic_error_description)))
                }
            }

            else -> {
                Timber.w("Received download broadcast, but Intent action is not $DOWNLOAD_COMPLETE, " +
                        "is ${intent.action}")
                continuation.resumeWithException(Exception("Unexpected action: ${intent.action}"))
            }
        }
        // Runs after whichever branch ran, so later broadcasts no longer reach this instance.
        downloader.appContext.unregisterReceiver(this)
    }

    companion object {
        private const val DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE
    }
}
