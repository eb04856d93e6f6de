/*
 * Turns login URLs from the session into a sequence of LoginState values sent to a producer scope.
 * Each distinct non-null URL starts a LoginCollector, and collectLatest cancels an unfinished
 * login when a newer URL arrives. For one URL it sends Started, posts the URL's query as a form
 * body to the bare URL, and then sends Finished. Finished carries the resulting LoginApiResponse,
 * or null when no JSON came back. The owner's login response is replaced only when the update
 * changes the deploy hash.
 */
package welbemex.kurogo.api.updated

import android.net.Uri
import app.http.HttpRequestParams
import app.login.LoginResponseJsonWithOptionalOverriddenReturnUrl
import app.login.LoginState
import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

class ProfileProducer(
    private val owner: ApiSessionRepository
) {

    suspend fun ProducerScope<LoginState>.collect() {
        owner.loginUrlWithOptionalOverriddenReturnUrl.filterNotNull().distinctUntilChanged().collectLatest {
            LoginCollector(this, owner).collect(it)
        }
    }

    internal class LoginCollector(
        private val stage: ProducerScope<LoginState>,
        private val owner: ApiSessionRepository
    ) {

        suspend fun collect(loginTokenState: LoginUrlWithOptionalOverriddenReturnUrl) {
            stage.send(
                LoginState.Started(
                    loginTokenState
                )
            )
            val loginResponseJson = owner.apiRequestRunner.fetchResponse(
                Uri.parse(loginTokenState.loginUrl)
                    .run {
                        // Splits the URL into query and bare URL: a login URL whose query is
                        // a=1&b=2 posts the body a=1&b=2 to the same URL stripped of its query;
                        // with no query the body is null.
                        Pair(
                            encodedQuery,
                            buildUpon().clearQuery().build().toString()
                        )
                    }.run {
                        // The query of the login url is posted as a form body to the bare url
                        HttpRequestParams(
                            second,
                            "POST",
                            mapOf("Content-Type" to "application/x-www-form-urlencoded"),
                            true,
                            first
                        )
                    }
            )?.responseJson?.let {
                LoginState.FetchedJson(
                    loginTokenState,
                    LoginResponseJsonWithOptionalOverriddenReturnUrl(
                        loginTokenState,
                        it
                    )
                )
            }
            val overriddenReturnUrl = loginTokenState.overriddenReturnUrl
            stage.send(
                LoginState.Finished(
                    loginTokenState,
                    loginResponseJson?.response?.loginJson?.let { loginJson ->
                        val currentState = owner.apiResponseStates.value
                        // If neither the old nor the new general response is Success, both hashes
                        // are null and compare equal, so nothing is stored.
                        val currentDeployHash = (currentState as? ApiResult.Success)?.deployHash
                        val newState = owner.updateResponseState(
                            loginJson, LoginResponseMapper(loginJson, overriddenReturnUrl)
                        )
                        val newDeployHash = (newState.generalApiResponse as? ApiResult.Success)?.deployHash
                        (currentDeployHash == newDeployHash).not().takeIf { it }?.run {
                            owner.loginResponse =
                                newState.endpointDataResponse as LoginApiResponse
                        }
                        // Finished carries the endpoint data whether or not it was stored on the
                        // owner.
                        newState.endpointDataResponse as LoginApiResponse
                    }
                )
            )
        }

        private class LoginResponseMapper(
            private val loginJson: String,
            private val overriddenReturnUrl: String?
        ) : Function1<String, LoginApiResponse> {
            /**
             * Ignores its string argument and parses the captured loginJson. It keeps every field
             * except the return URL, which the override replaces when non-null.
             */
            override fun invoke(p1: String): LoginApiResponse {
                return LoginApiResponse.LoginResponseParser.parse(loginJson).let {
                    LoginApiResponse(
                        it.actionType,
                        it.isSuccessful,
                        it.userId,
                        it.authority,
                        it.userAttributes,
                        overriddenReturnUrl ?: it.returnUrl,
                        it.loginToken,
                        it.loginOptions,
                        it.logoutApiUrl,
                        it.appLockTimeoutSeconds,
                        it.isBiometricRequiredForUnlock,
                        it.isAuthRequiredAfterBiometricChange,
                        it.refreshUserStateApiUrl
                    )
                }
            }
        }

    }
}
