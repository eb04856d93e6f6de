/*
 * Each time it is invoked, it applies one color string, which may be null, as the background of
 * the account header's logo, name and category views, through the shared binding adapter.
 */
package com.welbemex.touchnet.content

import app.binding2.ViewBindingAdapters
import com.welbemex.touchnet.databinding.AccountHeaderBinding

internal class AccountTextUpdater(
    private val binding: AccountHeaderBinding
) {

    suspend operator fun invoke(color: String?) {
        ViewBindingAdapters
            .setBackgroundFromColor(binding.accountLogo, color)

        ViewBindingAdapters
            .setBackgroundFromColor(binding.accountName, color)

        ViewBindingAdapters
            .setBackgroundFromColor(binding.accountCategory, color)
    }
}
