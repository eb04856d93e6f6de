package host

import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import app.ui.LinkResolver
import app.url.KgoUrl
import kotlinx.coroutines.flow.MutableStateFlow

/** This class holds the login URL and the function that supplies the authentication request configuration. */
class AuthState(
  /** The login URL. */
  val loginUrl: MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>,

  getAuthRequestConfiguration: LinkResolver
) {
  data class AuthRequestConfiguration(
    val externalAuthenticationKgoUrl: KgoUrl,
    val authority: String
  )

  /**
   * This must be assigned before first use, or reading it throws
   * UninitializedPropertyAccessException.
   */
  lateinit var authRequestFunction: suspend () -> AuthRequestConfiguration
}
