/*
 * Pushes a new list of menu view models into the adapter.
 */
package app.browser

import android.view.View
import androidx.lifecycle.ViewModel
import app.ui.recycler.ViewModelBinderAdapter
import welbemex.kurogo.databinding.NavigationMenuBinding

class MenuItemsUpdater(
    private val binding: NavigationMenuBinding,
    private val adapter: ViewModelBinderAdapter)
{
    suspend fun update(items: List<ViewModel>) {
        val loadingIndicator = binding.loadingIndicator
        // An empty list counts as still loading: [] shows the indicator, and any non-empty list
        // hides it.
        loadingIndicator.visibility = (if (items.isEmpty()) View.VISIBLE else View.GONE)
        adapter.submitList(items)
    }
}
