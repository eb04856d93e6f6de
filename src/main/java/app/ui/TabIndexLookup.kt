package app.ui

import app.bottomnav.BottomTabViewModel

class TabIndexLookup(
    private val controller: AppContainer
) : (String) -> Int? {
    // Position of the tab with the given id, or null when no tab matches.
    override fun invoke(tabId: String): Int? {
        val viewModel: BottomTabViewModel = controller.bottomTabViewModel
        // A null menu list counts as empty, so the lookup returns null.
        val list = viewModel.menuItems.value ?: emptyList()
        var i = 0
        val iterator = list.iterator()
        // Gives the first match's index. For tabs [a, b, c] and "c" this is 2; for duplicate ids,
        // the earliest wins.
        while (true) {
            if (!iterator.hasNext()) {
                i = -1
                break
            }
            if ((iterator.next()).tabId == tabId) {
                break
            }
            i++
        }
        return if (i < 0) null else i
    }
}
