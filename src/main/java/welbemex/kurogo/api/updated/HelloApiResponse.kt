/*
 * Builds a HelloApiResponse from the Hello API's JSON in one pass, reading site URLs, optional
 * authentication, the tab layout, modules, capabilities and API endpoint paths. Each section is
 * read from its own key. A missing section falls back to null, an empty list or
 * DefaultTabConfiguration instead of failing. The only value built from another one is appUrl,
 * which is derived from the cleaned base URL when the response gives none.
 */
package welbemex.kurogo.api.updated

import android.net.Uri
import com.fasterxml.jackson.databind.JsonNode
import links.hostPart
import api.sites.ApiEndpoints
import api.sites.Authentication
import api.sites.Capability
import api.sites.DefaultTabConfiguration
import api.sites.Module
import api.sites.NavigationConfig
import api.sites.TabInfo
import api.sites.Tabbed
import welbemex.kurogo.extensions.getBoolean
import welbemex.kurogo.extensions.getObject
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.mapFields

/**
 * Response from the Hello API
 */
data class HelloApiResponse(
    val appVersion: String?,
    val appUrl: String?,
    val baseUrl: String?,
    val homeUrl: String?,
    val siteAuthority: String?,
    val authFailedUrl: String?,
    val authentication: Authentication?,
    val tabConfiguration: NavigationConfig,
    val modules: List<Module>,
    val capabilities: List<Capability>,
    val apiEndpoints: ApiEndpoints?
) {
    /**
     * Parser for [HelloApiResponse]
     */
    object HelloApiResponseParser {
        /**
         * Parse node to HelloApiResponse object
         */
        fun parse(node: JsonNode): HelloApiResponse {
            val baseUrl = node.getString("rootURL")?.replace(Regex("[/]+$"), "")
            val appVersion = node.getString("version")
            // Without an appURL, the app URL is derived from the scheme and host of the base URL
            val appUrl =
                node.getString("appURL")
                    ?: (runCatching<String> {
                        // Any exception thrown in this block leaves appUrl null rather than
                        // failing the whole parse.
                        val uri = Uri.parse(baseUrl)
                        "${uri.scheme}://${uri.hostPart()}"
                    }.getOrNull())
            val homeUrl = node.getString("homeURL")
            val siteAuthority = node.getString("authority")
            val authFailedUrl = node.getString("authfailedURL")
            // Authentication is built whenever the key is present, even without its flags; each
            // missing flag defaults to false.
            val auth = node.get("authentication")?.let { authNode ->
                val required = authNode.getBoolean("required") ?: false
                val authenticated = authNode.getBoolean("authenticated") ?: false
                Authentication(
                    authority = authNode.getString("authority"),
                    authUrl = authNode.getString("authURL"),
                    authFailureUrl = authNode.getString("authFailureURL"),
                    externalLoginTokenUrl = authNode.getString("externalLoginTokenAPI"),
                    isRequired = required,
                    isAuthenticated = authenticated
                )
            }

            // Only a "tabs" array inside "tabInfo" selects the Tabbed layout. A missing tabInfo,
            // missing tabs or a non-array value falls back to DefaultTabConfiguration, while an
            // empty array still gives Tabbed with no tabs.
            val tabConfigStrategy = node.get("tabInfo")?.get("tabs")?.takeIf { it.isArray }?.let { tabs ->
                val tabInfos = mutableListOf<TabInfo>()
                for (i in 0 until tabs.size()) {
                    // Tabs keep their array order, and every entry is added with none of its
                    // fields required.
                    val tab = tabs[i]
                    tabInfos.add(TabInfo(
                        id = tab.getString("id"),
                        title = tab.getString("title"),
                        rootUrl = tab.getString("rootURL"),
                        iconName = tab.getString("iconType"),
                        navBarImage = tab.getString("navbarImage")
                    ))
                }
                Tabbed(tabInfos = tabInfos)
            } ?: DefaultTabConfiguration

            // Modules are read by iterating the node's elements. An entry without an id is
            // skipped, so the list can be shorter than the input.
            val modules = node.get("modules")?.let { modules ->
                val moduleList = mutableListOf<Module>()
                for (module in modules) {
                    val id = module.getString("id")
                    if (id != null) {
                        moduleList.add(Module(
                            moduleId = id,
                            parentId = module.getString("parentId")
                        ))
                    }
                }
                moduleList
            } ?: emptyList()

            // Each field of the capabilities object becomes one Capability through
            // CapabilityMapper; when getObject gives null, the list is empty.
            val capabilities = node.getObject("capabilities")?.mapFields(CapabilityMapper) ?: emptyList()

            // The snake_case endpoint keys map one to one onto ApiEndpoints, for example
            // "device_register" to registerDevice. The whole value is null when getObject gives
            // null.
            val apiEndpoints = node.getObject("apiEndpoints")?.let { endpoints ->
                ApiEndpoints(
                    siteConfig = endpoints.getString("site_config"),
                    menus = endpoints.getString("menus"),
                    locateSite = endpoints.getString("locate_site"),
                    registerDevice = endpoints.getString("device_register"),
                    unregisterDevice = endpoints.getString("device_unregister"),
                    outboundLink = endpoints.getString("outbound_link")
                )
            }
            return HelloApiResponse(
                appVersion = appVersion,
                appUrl = appUrl,
                baseUrl = baseUrl,
                homeUrl = homeUrl,
                siteAuthority = siteAuthority,
                authFailedUrl = authFailedUrl,
                authentication = auth,
                tabConfiguration = tabConfigStrategy,
                modules = modules,
                capabilities = capabilities,
                apiEndpoints = apiEndpoints
            )
        }
    }
}
