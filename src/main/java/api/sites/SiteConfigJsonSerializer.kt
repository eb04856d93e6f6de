/*
 * Converts a HelloApiResponse into a JSON string of site configuration, or returns null when there
 * is no response. One ObjectMapper builds a root object field by field: version and URL fields, an
 * optional authentication object, a tabInfo object whose tabs array is always present, a modules
 * array, a capabilities map and optional apiEndpoints. Null string fields are written as JSON null
 * rather than skipped.
 */
package api.sites

import com.fasterxml.jackson.databind.ObjectMapper
import welbemex.kurogo.api.updated.HelloApiResponse

object SiteConfigJsonSerializer : Function1<HelloApiResponse?, String?> {
    override fun invoke(response: HelloApiResponse?): String? {
        if (response == null) {
            return null
        } else {
            val mapper = ObjectMapper()
            val root = mapper.createObjectNode()

            root.apply {
                put("version", response.appVersion)
                put("appURL", response.appUrl)
                put("rootURL", response.baseUrl)
                put("homeURL", response.homeUrl)
                put("authority", response.siteAuthority)
                put("authfailedURL", response.authFailedUrl)
                // When authentication is null the key is left out entirely rather than written as
                // null.
                response.authentication?.let {
                    val authenticationInfo = putObject("authentication")

                    authenticationInfo.apply {
                        put("required", it.isRequired)
                        put("authenticated", it.isAuthenticated)
                        put("authority", it.authority)
                        put("authURL", it.authUrl)
                        put("authFailureURL", it.authFailureUrl)
                    }
                }

                // tabInfo and its tabs array are created before the configuration is checked, so
                // readers find both keys even when the configuration is not Tabbed.
                val tabInfo = putObject("tabInfo")
                val tabs = tabInfo.putArray("tabs")

                // Only a tabbed configuration lists its tabs; otherwise the array stays empty
                val tabinfo = (response.tabConfiguration as? Tabbed)?.tabInfos

                if (tabinfo != null) {
                    for (tab in tabinfo) {
                        val newTabNode = tabs.addObject()

                        newTabNode.apply {
                            put("id", tab.id)
                            put("title", tab.title)
                            put("rootURL", tab.rootUrl)
                            put("iconType", tab.iconName)
                            put("navbarImage", tab.navBarImage)
                        }
                    }
                }

                val modulesNode = putArray("modules")

                // Each module becomes an {id, parentId} object in list order; an empty list still
                // writes an empty "modules" array.
                for (moduleConfig in response.modules) {
                    val newModuleNode = modulesNode.addObject()
                    
                    newModuleNode.apply {
                        put("id", moduleConfig.moduleId)
                        put("parentId", moduleConfig.parentId)
                    }
                }

                val capabilitiesNode = root.putObject("capabilities")

                // Capabilities become a flat name-to-boolean map; a repeated name overwrites the
                // earlier entry, so a:true followed by a:false gives {"a":false}.
                for (capabilityConfig in response.capabilities) {
                    capabilitiesNode.put(capabilityConfig.capabilityName, capabilityConfig.isEnabled)
                }

                // Endpoint URLs are written under snake_case keys such as site_config; a null
                // apiEndpoints leaves the object out.
                response.apiEndpoints?.let {
                    val endpointsNode = root.putObject("apiEndpoints")

                    endpointsNode.apply {
                        put("site_config", it.siteConfig)
                        put("menus", it.menus)
                        put("locate_site", it.locateSite)
                        put("device_register", it.registerDevice)
                        put("device_unregister", it.unregisterDevice)
                        put("outbound_link", it.outboundLink)
                    }
                }
            }

            return mapper.writeValueAsString(root)
        }
    }
}
