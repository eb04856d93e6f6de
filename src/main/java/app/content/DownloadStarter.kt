/*
 * Starts a download for a web content request and then opens the result in another app. The call
 * returns at once, while a coroutine shows a progress snackbar, waits for the download, and then
 * either hands the file to a viewer through an ACTION_VIEW intent or reports the error. File URIs
 * are first copied into app storage and exposed as content URIs so the viewer can read them.
 */
package app.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.nordara.DialogUtils
import app.resources3.StringResources
import app.snackbar.SnackbarController
import download.DownloadRequester
import download.DownloadResources
import download.DownloadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.download.UserFacingDownloadException
import java.io.File

class DownloadStarter(
    context: Context,
    private val coroutineScope: GlobalScope,
    private val downloadManagerFacade: DownloadRequester,
    private val downloadResultHandler: DownloadResources,
    private val snackbarHelper: SnackbarController,
) {
    /**
     * Keeping the application context avoids holding an Activity for the lifetime of the launched
     * work.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Start downloading the provided content, if it is appropriate to download.
     *
     * Downloading is considered appropriate if the content's URL parsed
     *
     * @return whether the download was started
     */
    fun startDownload(contentRequest: WebContentRequest): Boolean {
        // An unparsed URL means there is nothing to download; nothing is launched and false is
        // returned.
        val downloadUrl = contentRequest.kgoUrl.absoluteUrl
        return if (downloadUrl != null) {
            // The result only reports that work was launched; true is returned before the download
            // finishes or fails.
            coroutineScope.launch {
                // The snackbar is created on the main thread, while the download itself runs in
                // the launch's own context.
                val progressSnackbar = withContext(Dispatchers.Main) {
                    snackbarHelper.show(
                        SnackbarController.Config(
                            message = appContext.getString(StringResources.downloading_progress_message),
                            isProgress = true
                        )
                    )
                }
                val downloadResult = downloadManagerFacade.download(downloadUrl)
                // The snackbar is dismissed before the result is examined, for success and error
                // alike.
                progressSnackbar.dismiss()

                when (downloadResult) {
                    is DownloadResult.Success -> {
                        val handlerContext = downloadResultHandler.appContext
                        val downloadUri = downloadResult.uri
                        var contentUri: Uri? = null
                        if (downloadUri != null) {
                            // File Uris are converted to content Uris so other apps can read them
                            if (downloadUri.scheme == "file") {
                                val path = downloadUri.path
                                if (path != null) {
                                    val file = File(path)
                                    val sharedDir = File(handlerContext.filesDir, "shared")
                                    if (!sharedDir.exists()) {
                                        sharedDir.mkdirs()
                                    }
                                    val sharedFile = File(sharedDir, file.name)
                                    // The provider serves filesDir/shared, so the file is copied there.
                                    file.copyTo(sharedFile, overwrite = true)
                                    Timber.d("New file ok ${sharedFile.absolutePath}")
                                    contentUri = FileProvider.getUriForFile(
                                        handlerContext,
                                        AppConfig.getPackageName() + ".FileAuthority",
                                        sharedFile
                                    )
                                } else {
                                    // With no path, contentUri stays null and the viewer intent is
                                    // still sent without data.
                                    Timber.d("No path in Uri $downloadUri")
                                }
                                Timber.d("Converted download Uri $downloadUri to content Uri: $contentUri")
                            } else {
                                Timber.d("Not converting download Uri $downloadUri to content Uri")
                                // Non-file schemes, such as content URIs, are passed on unchanged.
                                contentUri = downloadUri
                            }
                        }
                        Timber.d("Attempting to open downloaded file: $contentUri")
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(contentUri, downloadResult.contentType)
                        // NEW_TASK is needed because the activity is started from a non-Activity
                        // context; the read grant lets the viewer open the content URI.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        try {
                            handlerContext.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Timber.e(e, "Unable to open file")
                            // A missing viewer for the content type is shown in a dialog instead
                            // of crashing.
                            DialogUtils.showDefaultDialog(
                                downloadResultHandler.resourceProvider.getString(StringResources.error_no_app_to_handle_file_type)
                            )
                        }
                    }
                    is DownloadResult.Error -> {
                        Timber.e(downloadResult.error, "Download error")
                        val ex = downloadResult.error
                        // Other errors are only logged, and a user-facing error with no message
                        // shows nothing.
                        if (ex is UserFacingDownloadException){
                            ex.message?.let { msg ->
                                DialogUtils.showDefaultDialog(msg)
                            }
                        }

                    }
                }
            }
            true
        } else {
            false
        }
    }
}
