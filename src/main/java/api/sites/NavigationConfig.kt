/*
 * Being sealed, a when over a NavigationConfig must handle every layout the hello can ask for.
 */
package api.sites

/**
 * How the hello asks the app to lay out its content: in the tabs it lists ([Tabbed]), or the
 * default layout when it lists none ([DefaultTabConfiguration]).
 */
sealed class NavigationConfig

object DefaultTabConfiguration : NavigationConfig()
