/*
 * Turns one LocateSiteApiResponse into an alert dialog on the main thread. It builds the dialog
 * from the promptData keys, wiring confirm and cancel listeners that route back through the
 * presenter. It then records the shown dialog on the presenter, so there is at most one prompt on
 * screen between responses.
 */
package welbemex.kurogo.location

import androidx.appcompat.app.AlertDialog
import api.sites.LocateSiteApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResponseHandler(
    private val presenter: LocationAlertPresenter,
) : suspend (LocateSiteApiResponse) -> Unit {
    override suspend fun invoke(response: LocateSiteApiResponse) {
        // Dialog and activity calls must run on the main thread, whatever dispatcher the
        // collecting coroutine uses.
        withContext(Dispatchers.Main) {
            // The previous prompt is closed before building the new one, so responses arriving in
            // a row replace each other rather than stack.
            presenter.dialog?.dismiss()
            presenter.getActivity().let { activity ->
                AlertDialog.Builder(activity).apply {
                    val responseData = response.promptData
                    val messageText = responseData["message"]
                    setMessage(messageText)
                    val confirmTitle = responseData["confirmButtonTitle"]
                    val confirmUrl = responseData["confirmButtonWebURL"]
                    // A button is added only when both its title and its URL are present. With
                    // neither pair, the dialog shows just the message.
                    if (null != confirmTitle && null != confirmUrl) {
                        val confirmClick =
                            ConfirmClickListener(
                                presenter,
                                confirmUrl
                            )
                        setPositiveButton(confirmTitle, confirmClick)
                    }
                    val cancelTitle = responseData["cancelButtonTitle"]
                    val cancelUrl = responseData["cancelButtonURL"]
                    if (null != cancelTitle && null != cancelUrl) {
                        CancelClickListener(
                            presenter,
                            cancelUrl
                        ).also { cancelClick ->
                            setNegativeButton(cancelTitle, cancelClick)
                        }
                    }
                    // This listener is set on every dialog, whichever buttons it has.
                    DialogDismissListener(
                        presenter
                    ).also { dismissListener ->
                        setOnDismissListener(dismissListener)
                    }
                }.show().also { alertDialog ->
                    presenter.dialog = alertDialog
                }
            }
        }
    }
}
