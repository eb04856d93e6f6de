package welbemex.kurogo.api.updated

import android.net.Uri
import auth.LoginEvent
import auth.LoginResult
import auth.LoginTokenState
import app.http.HttpRequestParams
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

class ProfileProducer(
    private val owner: ApiSessionRepository
) {

    suspend fun ProducerScope<LoginEvent>.collect() {
        // Equal consecutive login states are posted once; a new one cancels the running login, so
        // its Finished event is never sent.
        owner.loginUrlFlow.filterNotNull().distinctUntilChanged().collectLatest {
            LoginCollector(this, owner).collect(it)
        }
    }

    internal class LoginCollector(
        private val stage: ProducerScope<LoginEvent>,
        private val owner: ApiSessionRepository
    ) {

        suspend fun collect(loginTokenState: LoginTokenState) {
            // Started goes out before the request; Finished follows even when the request yields
            // no JSON, then with a null response.
            stage.send(
                LoginEvent.Started(
                    loginTokenState
                )
            )
            val loginResponseJson = owner.httpClient.fetchResponse(
                Uri.parse(loginTokenState.url)
                    .run {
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
                LoginEvent.ResponseReceived(
                    loginTokenState,
                    LoginResult(
                        loginTokenState,
                        it
                    )
                )
            }
            // A non-null returnUrl on the token state replaces the one parsed from the login JSON.
            val overriddenReturnUrl = loginTokenState.returnUrl
            stage.send(
                LoginEvent.Finished(
                    loginTokenState,
                    loginResponseJson?.result?.loginJson?.let { loginJson ->
                        val currentState = owner.unitState.value
                        // Null when the state before the update is not Success.
                        val currentDeployHash = (currentState as? ApiState.Success)?.deployHash
                        val newState = ApiSessionRepository.updateResponseState(
                            owner, loginJson, LoginResponseMapper(loginJson, overriddenReturnUrl)
                        )
                        val newDeployHash = (newState.first as? ApiState.Success)?.deployHash
                        (currentDeployHash == newDeployHash).not().takeIf { it }?.run {
                            // The stored login response is replaced only when the update changed
                            // the deploy hash, including to or from null.
                            owner.loginResponseInternal =
                                newState.second as LoginApiResponse
                        }
                        // The event carries the parsed response whether or not it was stored.
                        newState.second as LoginApiResponse
                    }
                )
            )
        }

        private class LoginResponseMapper(
            private val loginJson: String,
            private val overriddenReturnUrl: String?
        ) : Function1<String, LoginApiResponse> {
            /**
             * The argument is ignored; the captured loginJson is parsed instead.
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
