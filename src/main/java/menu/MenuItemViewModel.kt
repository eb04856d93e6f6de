/*
 * Describes one menu item and its optional action.
 */
package menu

data class MenuItemViewModel(
    val id: Int,
    val tabId: String,
    val title: String?,
    val defaultIconDrawableId: Int?,
    val selectedIconDrawableId: Int?,
    val action: ((MenuItemViewModel) -> Unit)?,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var enabled: Boolean = true
}
