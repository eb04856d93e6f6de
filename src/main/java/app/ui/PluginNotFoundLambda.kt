/*
 * Reacts to a request no handler took: only the PluginNotFound reason shows a short toast with the
 * plugin-not-found message, while every listed reason and any other one are ignored silently.
 */
package app.ui

import app.contentrequest.ContentRequestResult
import app.contentrequest.ErrorKind
import app.resources3.StringResources

class PluginNotFoundLambda(
    private val owner: AppContainer,
) : (ContentRequestResult.NotHandled) -> Unit {
    override fun invoke(notHandled: ContentRequestResult.NotHandled) {
        // A new ToastFunction is built on each call, even when no toast ends up shown.
        val showToast = ToastFunction(owner)
        when (notHandled.reason) {
            ErrorKind.DefaultReason,
            ErrorKind.Unsupported,
            ErrorKind.NoHandler,
            ErrorKind.Cancelled,
            ErrorKind.Ignored,
            -> {}
            ErrorKind.PluginNotFound -> showToast(StringResources.plugin_not_found_message)
            else -> {}
        }
    }
}
