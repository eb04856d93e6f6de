/*
 * Clears the view model's pending config whenever a login response arrives, whatever the response
 * holds.
 */
package app.content

import welbemex.kurogo.api.updated.LoginApiResponse

class ClearLoginResponseLambda(
    private val viewModel: AppViewModel
) {
    suspend operator fun invoke(response: LoginApiResponse) {
        viewModel.pendingConfig = null
    }
}
