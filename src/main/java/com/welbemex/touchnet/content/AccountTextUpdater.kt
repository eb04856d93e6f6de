package com.welbemex.touchnet.content

import app.binding2.setBackgroundFromColor
import com.welbemex.touchnet.databinding.AccountHeaderBinding

internal class AccountTextUpdater(
    private val binding: AccountHeaderBinding
) {

    /**
     * Applies one background colour to the logo, name and category; color may be null.
     */
    suspend operator fun invoke(color: String?) {
        binding.accountLogo
            .setBackgroundFromColor(color)

        binding.accountName
            .setBackgroundFromColor(color)

        binding.accountCategory
            .setBackgroundFromColor(color)
    }
}
