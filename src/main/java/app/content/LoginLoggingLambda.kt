/*
 * Turns a login API response into a login or logout logging event, tagged with the classified URL
 * and device information, and passes it to the logger.
 */
package app.content

import welbemex.kurogo.api.updated.LoginApiResponse
import welbemex.kurogo.logging.LoggingEvent

class LoginLoggingLambda(private val viewModel: AppViewModel) {
    suspend operator fun invoke(loginApiResponse: LoginApiResponse, url: String) {
        val authority = loginApiResponse.authority ?: ""
        // This when has no else branch, so a new action type needs its own branch here.
        val eventToLog = when (loginApiResponse.actionType) {
            LoginApiResponse.ActionType.LOGIN -> LoggingEvent.Login(
                authority = authority,
                context = viewModel.classifyUrl(url),
                deviceInformation = viewModel.getDeviceInformation()
            )
            LoginApiResponse.ActionType.LOGOUT -> LoggingEvent.Logout(
                authority = authority,
                context = viewModel.classifyUrl(url),
                deviceInformation = viewModel.getDeviceInformation()
            )
        }
        // Logging counts as enabled only when loggingEnabled is exactly true; null is treated as
        // off.
        viewModel.logger.onEventLogged(eventToLog, viewModel.getDeviceInformation().loggingEnabled == true)
    }
}
