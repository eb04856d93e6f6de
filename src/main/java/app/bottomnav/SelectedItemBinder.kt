/*
 * Selects the tab with the given id, and a null id or the already selected id changes nothing.
 */
package app.bottomnav

import welbemex.kurogo.databinding.BottomNavigationHolder

class SelectedItemBinder(
    private val binding: BottomNavigationHolder
) {
    suspend operator fun invoke(selectedId: Int?) {
        with (binding.bottomNavigation) {
            if (selectedId != null && selectedId != selectedItemId) {
                selectedItemId = selectedId
            }
        }
    }
}
