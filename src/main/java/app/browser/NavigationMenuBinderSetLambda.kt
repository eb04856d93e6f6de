/*
 * Builds the Koin parameters for the navigation menu's recycler adapter: the coroutine scope
 * followed by a set of four item configurations. Each configuration pairs a layout id with the
 * view model class it displays and the inflater that creates its binding, covering the section
 * heading, themed section header, link and footer rows. Each call builds a fresh ParametersHolder.
 */
package app.browser

import app.resources3.LayoutIds
import app.ui.recycler.ViewModelBinderAdapter.RecyclerItemConfig
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class NavigationMenuBinderSetLambda(private val scope: CoroutineScope) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        // The scope is passed first and the configuration set second, and the receiving definition
        // must read them in that positional order.
        return parametersOf(
            scope,
            setOf(
                RecyclerItemConfig(
                    layoutId = LayoutIds.navigation_menu_section_heading_view_model,
                    viewModelClass = SearchViewModel::class.java,
                    inflate = SectionHeadingInflater.instance
                ),
                RecyclerItemConfig(
                    layoutId = LayoutIds.navigation_menu_section_header_view_model,
                    viewModelClass = NavMenuTheme::class.java,
                    inflate = SectionHeaderInflater.instance,
                ),
                RecyclerItemConfig(
                    layoutId = LayoutIds.navigation_menu_link_view_model,
                    viewModelClass = NavigationMenuViewModel2::class.java,
                    inflate = NavMenuLinkInflater
                ),
                RecyclerItemConfig(
                    layoutId = LayoutIds.navigation_menu_footer_view_model,
                    viewModelClass = ThemedMenuFooterViewModel::class.java,
                    inflate = NavMenuFooterInflater
                ),
            )
        )
    }
}
