/*
 * Binding adapters for RecyclerView. One adds a vertical divider drawn with the app's divider
 * drawable. The other feeds a list of item view models into a ViewModelAdapter, creating the
 * adapter if the view has none.
 */
package app.binding2

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.resources3.DrawableRes
import app.ui.recycler.ViewModelAdapter
import menu.ListItemViewModel

object RecyclerViewBindingAdapters {
    @BindingAdapter("verticalDivider")
    @JvmStatic fun addVerticalDivider(
        view: RecyclerView,
    ) {
        val divider = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(view.context,
                DrawableRes.item_divider)?.let {
            divider.setDrawable(it)
        }
        view.addItemDecoration(divider)
    }

    @BindingAdapter(
        requireAll = false,
        value = [
            "viewModels",
            "scrollToTopOnChange",
            "animateChanges",
        ],
    )
    @JvmStatic fun setViewModels(
        view: RecyclerView,
        viewModels: List<ListItemViewModel>?,
    ) {
        val finalViewModels = viewModels ?: emptyList()
        // An adapter of any other type is replaced, not wrapped. A null list is submitted as
        // empty, which clears the rows.
        val viewModelAdapter = view.adapter as? ViewModelAdapter
        if (viewModelAdapter != null) {
            viewModelAdapter.useDiffUtil = true
            viewModelAdapter.submitViewModels(finalViewModels)
        } else {
            view.adapter = ViewModelAdapter().apply {
                useDiffUtil = true
                submitViewModels(finalViewModels)
            }
        }
    }
}
