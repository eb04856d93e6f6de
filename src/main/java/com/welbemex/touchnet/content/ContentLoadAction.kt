/*
 * Runs the item's onClick callback; for an item without one, the call does nothing.
 */
package com.welbemex.touchnet.content

internal class ContentLoadAction(
    private val viewModel: ActionItemViewModel
) {
    suspend operator fun invoke() {
        viewModel.onClick?.invoke()
    }
}
