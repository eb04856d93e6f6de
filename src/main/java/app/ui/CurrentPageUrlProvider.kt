/*
 * Returns the session URL state's user menu theme, or null when any link is absent.
 */
package app.ui

import app.theme.UserMenuTheme

class CurrentPageUrlProvider(private val owner: AppContainer) : () -> UserMenuTheme? {
  override fun invoke(): UserMenuTheme? = owner.apiSessionRepository.urlState.value?.siteTheme?.userMenuTheme
}
