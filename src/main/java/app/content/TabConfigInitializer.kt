/*
 * Builds the bottom navigation menu items from the tab configurations. It then merges the tabs'
 * badge configurations into a LiveData source on the same model.
 */
package app.content

import androidx.lifecycle.asLiveData
import app.bottomnav.BadgeConfigurationsFlow
import app.bottomnav.BadgeStyles
import app.bottomnav.BottomTabConfiguration
import app.bottomnav.MenuItemClickHandler
import menu.MenuItemViewModel

class TabConfigInitializer(
    private val viewModel: AppViewModel,
    private val tabConfigurations: List<BottomTabConfiguration>
) {
    suspend fun initialize() {
        with(viewModel.contentTabBottomNavigationViewModel) {
            // Inside with, this.viewModel is the bottom-navigation view model's own viewModel, not
            // this class's viewModel field.
            val model = this.viewModel
            val menuItems = tabConfigurations
                .mapIndexed { index, it ->
                    val id = it.contentTabConfiguration.id
                    val title = it.contentTabConfiguration.title
                    val iconName = it.contentTabConfiguration.iconName
                    // If the icon name has no entry in BadgeStyles.styles, both drawable ids
                    // passed below are null.
                    val styleDefinition = BadgeStyles.styles[iconName]
                    // Each item's index is its position in tabConfigurations. Every item gets a
                    // click handler bound to the same bottom-navigation view model.
                    MenuItemViewModel(
                        index,
                        id,
                        title,
                        styleDefinition?.defaultIconDrawableId,
                        styleDefinition?.selectedIconDrawableId,
                        MenuItemClickHandler(this)
                    )
                }
            model.menuItems.value = menuItems
            // Tabs without a badge configuration are dropped, so badge positions can differ from
            // menu item positions.
            val badgeFlows = tabConfigurations
                .map { it.badgeConfiguration }
                .filterNotNull()
                .toTypedArray()
            // The spread passes each badge configuration as a separate vararg argument.
            val asLiveData = BadgeConfigurationsFlow(*badgeFlows).asLiveData()
            model.tabsSource.value = asLiveData
        }
    }
}
