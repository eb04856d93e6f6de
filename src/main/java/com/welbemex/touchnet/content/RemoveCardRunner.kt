/*
 * Calls onRemoveCard on the given view model and ignores the Unit argument.
 */
package com.welbemex.touchnet.content

class RemoveCardRunner(val viewModel: LinksViewModel2) {
    suspend operator fun invoke(view: Unit) = viewModel.onRemoveCard()
}
