/*
 * Acts on a login API result. A logout, or a response with no return URL, triggers a content
 * visibility refresh; otherwise item visibility is updated and the return URL is submitted as a
 * new request.
 */
package welbemex.kurogo.content

import app.content.AppViewModel
import app.content.ContentVisibilityRefresh
import app.content.ItemVisibilityUpdater
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.LoginApiResponse

suspend fun LoginResponseHandler(loginResponse: LoginApiResponse, app: AppViewModel) {

    val returnRequest: WebContentRequest? =
            loginResponse.returnUrl?.let { originalLoginNavigationCommand ->
                WebContentRequest.create(originalLoginNavigationCommand)
            }
    if (returnRequest == null || loginResponse.actionType == LoginApiResponse.ActionType.LOGOUT) {
        app.multi.scope.launch { ContentVisibilityRefresh(app.multi).run() }
    } else {
        returnRequest.let { request ->
            app.multi.scope.launch { ItemVisibilityUpdater(app.multi).run() }
            // The visibility update is only launched, so this submission does not wait for it to
            // finish.
            app.multi.submitRequest(request)
        }
    }
}
