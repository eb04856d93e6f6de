/*
 * Navigation config that lays out navigation as an ordered list of tabs.
 */
package api.sites

data class Tabbed(val tabInfos: List<TabInfo>) : NavigationConfig()
