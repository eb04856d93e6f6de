package welbemex.kurogo.content

import content.AppViewModel
import app.content.ContentVisibilityRefresh
import app.content.ItemVisibilityUpdater
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.LoginApiResponse

suspend fun LoginResponseHandler(loginResponse: LoginApiResponse, app: AppViewModel) {

    val returnRequest: WebContentRequest? =
            loginResponse.returnUrl?.let { originalLoginNavigationCommand ->
                WebContentRequest.fromUrl(originalLoginNavigationCommand)
            }
    // Without a return request, or on logout, only visibility is refreshed and nothing is
    // submitted.
    if (returnRequest == null || loginResponse.actionType == LoginApiResponse.ActionType.LOGOUT) {
        app.contentRepository.scope.launch { ContentVisibilityRefresh(app.contentRepository) }
    } else {
        returnRequest.let { request ->
            app.contentRepository.scope.launch { ItemVisibilityUpdater(app.contentRepository) }
            // launch returns at once, so this submit is not ordered after the visibility update.
            app.contentRepository.submitRequest(request)
        }
    }
}
