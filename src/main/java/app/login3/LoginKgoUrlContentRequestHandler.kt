/*
 * Front filter for login URLs that open without tabs. It delegates to a CompositeRequestHandler of
 * four login handlers that is built on first use. accepts requires opensWithoutTabs and then asks
 * the composite, and filter forwards straight to it. Of those handlers, the internal and external
 * ones split requests by whether RedirectPolicy blocks the URL.
 */
package app.login3

import android.content.Context
import app.biometric.BiometricAuthenticationChallengeUi
import app.login2.LoginParamsHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import welbemex.kurogo.content.WebContentRequest
import requesthandlers.CompositeRequestHandler
import webcontent.WebContentFilter

/**
 * Handles login KGO URL content requests by delegating them to the login handlers, which are
 * created on first use.
 */
internal class LoginKgoUrlContentRequestHandler(
    context: Context,
    createWebContentHttpUrlSchemeContentRequestHandler: () -> WebContentFilter,
    createBiometricAuthenticationChallengeUi: BiometricAuthenticationChallengeUi,
    coroutineScope: CoroutineScope,
    topNavigationBarThemeBackgroundColor: Flow<Int>,
    externalLoginContentPresenter: ExternalLoginContentPresenter,
    loginParamsHandler: LoginParamsHandler
) : WebContentFilter {

    /**
     * Lazy creation defers building the handlers and their dependencies until the first request.
     * The list places the app package scheme and cached token handlers ahead of the internal and
     * external ones.
     */
    private val handler: WebContentFilter by lazy {
        CompositeRequestHandler(
            listOf(
                AppPackageSchemeLoginHandler(
                    loginParamsHandler
                ),
                CachedTokenLoginHandler(
                    context,
                    coroutineScope,
                    loginParamsHandler,
                    createBiometricAuthenticationChallengeUi
                ),
                InternalLoginKgoUrlContentRequestHandler(
                    createWebContentHttpUrlSchemeContentRequestHandler
                ),
                ExternalLoginKgoUrlContentRequestHandler(
                    externalLoginContentPresenter,
                    context,
                    topNavigationBarThemeBackgroundColor
                )
            )
        )
    }

    override fun filter(contentRequest: WebContentRequest) =
        handler.filter(contentRequest)

    override fun accepts(
        contentRequest: WebContentRequest
    ) = contentRequest.kgoUrl.run {
        // The tab check runs first, so a URL that opens with tabs returns false before the lazy
        // handler list is built.
        opensWithoutTabs() && handler.accepts(contentRequest)
    }
}
