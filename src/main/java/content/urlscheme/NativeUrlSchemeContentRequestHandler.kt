/*
 * Handles kgonative urls by their host. The host resetserver runs the reset app data action. The
 * host viewinsettings launches a coroutine that waits for an activity and then opens the system
 * app details settings for this package. Any other host gets NotHandled with ErrorKind.Unknown.
 * Both known commands return Rejected at once, so the settings screen opens only later, once
 * getActivity resumes in the launched coroutine.
 */
package content.urlscheme

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.contentrequest.ContentRequestResult
import app.contentrequest.ErrorKind
import app.ui.ResetAppDataAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * Handle native, built-in kgonative:// commands.
 */
class NativeUrlSchemeContentRequestHandler(
        private val coroutineScope: CoroutineScope,
        private val clearApplicationData: ResetAppDataAction,
        private val getActivity: ActivityLifecycleGetterRef,
) : WebContentFilter {

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        // Dispatches on the url's host; any other name comes back NotHandled with
        // ErrorKind.Unknown.
        return when (val fileName = contentRequest.kgoUrl.host) {
            "resetserver" -> {
                clearApplicationData()
                ContentRequestResult.Rejected
            }
            "viewinsettings" -> {
                // The work is launched rather than awaited because filter is not suspending, so
                // the Rejected below is returned before the activity is obtained.
                coroutineScope.launch {
                    val activity = getActivity()
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A package-scheme uri carrying this app's package name points the details
                        // screen at this app.
                        data = Uri.fromParts("package", KurogoApplication.instance.packageName, null)
                    }
                    activity.startActivity(intent)
                }
                ContentRequestResult.Rejected
            }
            else -> {
                ContentRequestResult.NotHandled(contentRequest, ErrorKind.Unknown)
            }
        }
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        return matchesScheme(contentRequest, "kgonative").also { parsed ->
            Timber.d("canHandleContentRequest: $parsed")
        }
    }
}
