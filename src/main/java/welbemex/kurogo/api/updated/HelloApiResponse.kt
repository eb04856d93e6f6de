package welbemex.kurogo.api.updated

import android.net.Uri
import com.fasterxml.jackson.databind.JsonNode
import links.hostPart
import api.sites.ApiEndpoints
import api.sites.Authentication
import api.sites.Capability
import api.sites.DefaultTabConfiguration
import api.sites.ModuleInfo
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
    val modules: List<ModuleInfo>,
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
            // Trailing slashes are stripped, e.g. "x/site//" becomes "x/site", so later joins do
            // not produce doubled slashes.
            val baseUrl = getString("rootURL", node)?.replace(Regex("[/]+$"), "")
            val appVersion = getString("version", node)
            // Without an appURL, the app URL is derived from the scheme and host of the base URL
            val appUrl =
                getString("appURL", node)
                    ?: (runCatching<String> {
                        // Any exception from parsing a null or malformed baseUrl, or from
                        // hostPart, is caught by runCatching and leaves appUrl null.
                        val uri = Uri.parse(baseUrl)
                        "${uri.scheme}://${uri.hostPart()}"
                    }.getOrNull())
            val homeUrl = getString("homeURL", node)
            val siteAuthority = getString("authority", node)
            val authFailedUrl = getString("authfailedURL", node)
            // The authentication block is optional. When it is present, missing "required" or
            // "authenticated" flags default to false.
            val auth = node.get("authentication")?.let { authNode ->
                val required = getBoolean("required", authNode) ?: false
                val authenticated = getBoolean("authenticated", authNode) ?: false
                Authentication(
                    authority = getString("authority", authNode),
                    authURL = getString("authURL", authNode),
                    authFailureURL = getString("authFailureURL", authNode),
                    externalLoginTokenAPI = getString("externalLoginTokenAPI", authNode),
                    required = required,
                    authenticated = authenticated
                )
            }

            // Only an array under tabInfo.tabs selects Tabbed. A missing or non-array value falls
            // back to DefaultTabConfiguration.
            val tabConfigStrategy = node.get("tabInfo")?.get("tabs")?.takeIf { it.isArray }?.let { tabs ->
                val tabInfos = mutableListOf<TabInfo>()
                for (i in 0 until tabs.size()) {
                    val tab = tabs[i]
                    tabInfos.add(TabInfo(
                        id = getString("id", tab),
                        title = getString("title", tab),
                        rootURL = getString("rootURL", tab),
                        iconType = getString("iconType", tab),
                        navbarImage = getString("navbarImage", tab)
                    ))
                }
                // An empty tabs array still gives Tabbed with no items rather than the default,
                // and the server's tab order is kept.
                Tabbed(tabMenuItems = tabInfos)
            } ?: DefaultTabConfiguration

            val modules = node.get("modules")?.let { modules ->
                val moduleList = mutableListOf<ModuleInfo>()
                // Entries without an id are skipped, so the list can be shorter than the JSON. A
                // missing "modules" key gives an empty list.
                for (module in modules) {
                    val id = getString("id", module)
                    if (id != null) {
                        moduleList.add(ModuleInfo(
                            id = id,
                            parentId = getString("parentId", module)
                        ))
                    }
                }
                moduleList
            } ?: emptyList()

            // Each field of the capabilities object becomes one Capability. A missing or
            // non-object value gives an empty list.
            val capabilities = getObject("capabilities", node)?.mapFields(CapabilityMapper) ?: emptyList()

            // A missing apiEndpoints object leaves apiEndpoints null, not an instance with all
            // fields null.
            val apiEndpoints = getObject("apiEndpoints", node)?.let { endpoints ->
                ApiEndpoints(
                    siteConfig = getString("site_config", endpoints),
                    menus = getString("menus", endpoints),
                    locateSite = getString("locate_site", endpoints),
                    deviceRegister = getString("device_register", endpoints),
                    deviceUnregister = getString("device_unregister", endpoints),
                    outboundLink = getString("outbound_link", endpoints)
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
