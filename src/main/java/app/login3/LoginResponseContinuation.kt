/*
 * Clears the presenter's launched flag once a login API response arrives, whatever it holds.
 */
package app.login3

import welbemex.kurogo.api.updated.LoginApiResponse

class LoginResponseContinuation(private val owner : ExternalLoginContentPresenter) {
    suspend operator fun invoke(result: LoginApiResponse) {
        owner.launched = false
    }
}
