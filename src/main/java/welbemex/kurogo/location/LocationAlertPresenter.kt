/*
 * Shows location prompts as alert dialogs. On construction it launches a coroutine in the given
 * scope that takes the non-null responses carrying a message and passes each to a ResponseHandler.
 * Because it uses collectLatest, a newer response cancels a handler still building the previous
 * dialog. The click listeners send their requests back through handleContentRequest or
 * handleApiRequest.
 */
package welbemex.kurogo.location

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import api.sites.ApiRequest
import api.sites.LocateSiteApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import welbemex.kurogo.content.WebContentRequest

class LocationAlertPresenter constructor(
    coroutineScope: CoroutineScope,
    locateSiteApiResponse: StateFlow<LocateSiteApiResponse?>,
    val getActivity: suspend () -> AppCompatActivity,
    val handleContentRequest: (WebContentRequest) -> Unit,
    val handleApiRequest: (ApiRequest) -> Unit
) {
    /**
     * Holds the dialog last shown by ResponseHandler, so that the next response can dismiss it
     * before showing a new one.
     */
    var dialog : AlertDialog? = null

    init {
        coroutineScope.launch {
            locateSiteApiResponse
                .filterNotNull()
                .messageFlow
                .collectLatest(
                    ResponseHandler(this@LocationAlertPresenter)
                )
        }
    }
}

/** The name AppContainer builds the presenter under. */
typealias LocationRequestHandler = LocationAlertPresenter
