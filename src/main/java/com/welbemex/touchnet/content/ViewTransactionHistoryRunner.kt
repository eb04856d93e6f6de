/*
 * Calls the account view model's onViewHistory and ignores the Unit argument.
 */
package com.welbemex.touchnet.content

class ViewTransactionHistoryRunner(
    val viewModel: AccountViewModel
) {
    suspend operator fun invoke(view: Unit) = viewModel.onViewHistory()
}
