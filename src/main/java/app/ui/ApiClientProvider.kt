/*
 * Supplies the container's preferences cache, reading the property again on every call.
 */
package app.ui

import welbemex.kurogo.api.updated.PreferencesCache

class ApiClientProvider(
    private val controller: AppContainer
) : () -> PreferencesCache {
    override fun invoke(): PreferencesCache = controller.preferencesCache
}
