/*
 * Holds what the toolbar needs for one menu item: title, placement, icon source, badge
 * configuration and a no-argument action callback.
 */
package welbemex.kurogo.toolbar

import app.bottomnav.CodeResult

class MenuItemViewModel(
    val title: String,
    val presentationType: PresentationType,
    val iconInfo: IconInfo,
    val badgeConfiguration: CodeResult,
    val action: () -> Unit
) {

    data class IconInfo(
        val drawableId: Int,
        val imageUrl: String?
    )

    // How the item is presented in the toolbar
    enum class PresentationType {
        ICON,
        ICON_OR_OVERFLOW,
        OVERFLOW
    }
}
