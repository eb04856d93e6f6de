/*
 * Shows or hides the account header's logo, hero, name, category and picture views together, so
 * all five always share one visibility state.
 */
package com.welbemex.touchnet.content

import android.view.View
import com.welbemex.touchnet.databinding.AccountHeaderBinding

internal class AccountVisibilityUpdater(
    private val binding: AccountHeaderBinding
) {

    suspend operator fun invoke(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        binding.accountLogo.visibility = if (visible) View.VISIBLE else View.GONE
        binding.accountHero.visibility = if (visible) View.VISIBLE else View.GONE
        binding.accountName.visibility = if (visible) View.VISIBLE else View.GONE
        binding.accountCategory.visibility = if (visible) View.VISIBLE else View.GONE
        binding.picture.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
