/*
 * Shows or hides four action views together. Hiding uses GONE, so the views give up their layout
 * space instead of leaving gaps.
 */
package com.welbemex.touchnet.content

import android.view.View
import com.welbemex.touchnet.databinding.ActionsBinding

private suspend fun ActionsBinding.setActionsVisibility(visible: Boolean) {
    tapAndPayIcon.visibility = if (visible) View.VISIBLE else View.GONE
    tapAndPayAction.visibility = if (visible) View.VISIBLE else View.GONE
    accountBalances.visibility = if (visible) View.VISIBLE else View.GONE
    mealPlanBalances.visibility = if (visible) View.VISIBLE else View.GONE
}
