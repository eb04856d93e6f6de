/*
 * Observer of navigationMenu that writes the next combinedMenu value, choosing between the
 * incoming value and the current navigationMenuItem, which defaults to StackEmpty.
 */
package app.binding

import androidx.lifecycle.MediatorLiveData

class ActiveItemUpdater(
    private val result: MediatorLiveData<FooterState>,
    private val viewModel: ToolbarViewModel
) : (FooterState?) -> Unit {
    override fun invoke(value: FooterState?) {
        val item = viewModel.navigationMenuItem.value ?: StackEmpty

        // navigationMenuItem が空のとき、または ItemFooterState で新しい値があるときだけ新しい値を使う
        val nextCurrent = when {
            item == StackEmpty -> value
            // A non-ItemFooterState item wins even over a non-empty incoming value.
            item !is ItemFooterState -> item
            value == null || value == StackEmpty -> item
            else -> value
        }

        result.value = nextCurrent
    }
}
