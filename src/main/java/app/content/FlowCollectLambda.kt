/*
 * Collects the sequencer's shared stream of hello responses and turns each one into screen state
 * and tab configurations. A null response shows an empty state. Otherwise the tabbed content,
 * toolbar, bottom navigation and menu view models are attached on the main thread, and the global
 * app url, deploy hash and home url are updated. If authentication is required but not yet done,
 * configs are built from the auth url instead. Otherwise each tab becomes a content tab
 * configuration, and the list is handed to the view model.
 */
package app.content

import android.text.TextUtils
import api.sites.DefaultTabConfiguration
import api.sites.Tabbed
import app.binding.ToolbarViewModel
import app.browser.EmptyState
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.HelloApiResponse
import welbemex.kurogo.application.AppConfig
import site.KurogoSite

class FlowCollectLambda(
    private val viewModel: AppViewModel,
    private val toolbarViewModel: ToolbarViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each emitted response, including null, goes to a ConfigCollector that shares these two
        // view models.
        viewModel.apiSequencer.sharedState.collect(ConfigCollector(viewModel, toolbarViewModel))
    }

    class ConfigCollector(
        private val viewModel: AppViewModel,
        private val toolbarViewModel: ToolbarViewModel
    ) : FlowCollector<HelloApiResponse?> {

        override suspend fun emit(value: HelloApiResponse?) {
            handleResponse(value)
        }

        /**
         * Builds a url for [url], or returns null when [url] is null.
         * Fails when KgoUrlCreator has not been initialized.
         */
        private fun createKgoUrl(url: String?): KgoUrlImpl? {
            // Both providers are checked before the null test on url, so even a null url throws
            // while the creator is uninitialized.
            val urlProvider = KgoUrlCreator.getAppUrl
            val getBaseUrl = KgoUrlCreator.getBaseUrl
            if (urlProvider == null || getBaseUrl == null) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            }
            if (url == null) {
                return null
            }
            return KgoUrlImpl(url, urlProvider, getBaseUrl, KgoUrlCreator.getApplicationId)
        }

        suspend fun handleResponse(response: HelloApiResponse?) {
            if (response == null) {
                // A null response resets the tabs to an empty state and skips all of the url and
                // config work below.
                withContext(Dispatchers.Main) {
                    viewModel.screenViewModel.tabbedContent.value = EmptyState()
                }
                return
            }
            withContext(Dispatchers.Main) {
                viewModel.screenViewModel.tabbedContent.value = viewModel.tabbedContentViewModel
                viewModel.screenViewModel.toolbar.value = toolbarViewModel
                viewModel.screenViewModel.bottomNavigation.value = viewModel.bottomNavigationViewModel
                viewModel.screenViewModel.navigationMenu.value = viewModel.navigationMenuViewModel
            }

            val url = response.appUrl
            // Only a non-empty url replaces AppConfig.appUrl and is saved as LastAppUrl; a null or
            // empty url keeps the previous value.
            if (url != null && url.isNotEmpty()) {
                AppConfig.appUrl = url
                AppConfig.saveGlobalPref("LastAppUrl", AppConfig.appUrl)
            }

            KurogoSite.setDeployHash(response.baseUrl)

            val homeUrl = response.homeUrl
            // A null or empty home url clears KurogoSite.homeUrl; otherwise the url is built and
            // stored in its absolute form.
            if (!TextUtils.isEmpty(homeUrl)) {
                val newUrl = createKgoUrl(homeUrl)
                if (newUrl != null) {
                    KurogoSite.homeUrl = newUrl.absoluteUrl
                }
            } else {
                KurogoSite.homeUrl = null
            }

            val authInfo = response.authentication
            // When login is required but not done, configs come from the auth url in a separate
            // coroutine and the tab configuration is never applied.
            if (authInfo != null && authInfo.isRequired && !authInfo.isAuthenticated) {
                viewModel.coroutineScope.launch {
                    val configList = AppViewModel.createConfigs(authInfo.authUrl)
                    viewModel.updateConfigs(configList)
                }
                return
            }

            val tabConfig = response.tabConfiguration
            val result: List<ContentTabConfiguration> = when (tabConfig) {
                is Tabbed -> {
                    val list = ArrayList<ContentTabConfiguration>()
                    // A tab missing its id, title, root url or icon is dropped; for example, three
                    // tabs with one null title give two configs.
                    for (info in tabConfig.tabInfos) {
                        val queryUrl = createKgoUrl(info.rootUrl)
                        val id = info.id
                        val title = info.title
                        val icon = info.iconName
                        if (id != null && title != null && queryUrl != null && icon != null) {
                            list.add(ContentTabConfiguration(id, title, queryUrl, icon))
                        }
                    }
                    list
                }
                is DefaultTabConfiguration -> {
                    // The default layout is one tab with empty id, title and icon at the home url,
                    // or no tabs when the home url is null.
                    val urlPair = createKgoUrl(response.homeUrl)
                    val configs = urlPair?.let { listOf(ContentTabConfiguration("", "", it, "")) }
                    configs ?: emptyList()
                }
            }
            // The list is passed on even when it is empty.
            viewModel.updateConfigs(result)
        }
    }
}
