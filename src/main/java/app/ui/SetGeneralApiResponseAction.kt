package app.ui

import welbemex.kurogo.api.updated.ApiResult

/** Stores a new general API response in the update service. */
class SetGeneralApiResponseAction(private val b: AppContainer) : Function1<ApiResult.Success, Unit> {
    override fun invoke(newGeneralApiResponse: ApiResult.Success) {
        val apiSession = b.apiSessionRepository
        // Replaces the stored value outright, without merging with the previous response.
        apiSession.apiResponseState.value = newGeneralApiResponse
    }
}
