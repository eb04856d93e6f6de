/*
 * Resets app-wide state when switching apps. It clears the AppConfig fields, points the site back
 * at the application's Kurogo URL, and drops cached API responses and stored URLs. It then
 * announces the switch and asks for a refresh.
 */
package app.ui

import androidx.core.content.edit
import app.http.AppSwitch
import timber.log.Timber
import kotlinx.coroutines.launch
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import site.KurogoSite

/** Clears persisted app-wide config before switching to another site/app. */
class ClearAppConfigAction(
    private val owner: AppContainer,
) : () -> Unit {
  override fun invoke() {
    Timber.d("Clearing app-wide config due to app switch")
    AppConfig.appUrl = null
    AppConfig.useLegacyNavigation = null
    AppConfig.cachedTitle = null
    AppConfig.rootServer = null
    KurogoSite.setBaseUrl(KurogoApplication.kurogoUrl)
    owner.preferencesCache.remove(
        "generalApiResponseKey",
        "helloResponseJson",
        "menusResponseJson",
        "messagingRegistrationResponseJson",
        "siteConfigResponseJson",
        "sitesResponseJson",
        "locateSiteResponseJson")
    val settings = owner.appPreferences
    // Writing null through putString removes the key, and each edit applies its change separately.
    settings.preferences.edit { putString("KurogoURL", null) }
    settings.preferences.edit { putString("launch_url", null) }
    val appSwitch = AppSwitch(
        settings.resolveLaunchUrl(),
        settings.resolveLaunchUrl())
    settings.updates.tryEmit(appSwitch)
    val sessionRepository = owner.apiSessionRepository
    sessionRepository.apiResponseState.value = null
    sessionRepository.loadingState.value = true
    // The emit runs in the app scope, so invoke returns without waiting for collectors.
    owner.appScope.launch { owner.refreshEvents.emit(Unit) }
  }
}
