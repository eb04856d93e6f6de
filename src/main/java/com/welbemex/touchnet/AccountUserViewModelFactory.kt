package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountUserViewModel
import com.welbemex.touchnet.content.CardAssetsLoader
import com.welbemex.touchnet.model.Account
import com.welbemex.touchnet.model.ColorsByCategory

/**
 * Builds the account view model from BackCardActivity's dependencies. Each call creates a new
 * instance and reads settings at that time.
 */
class AccountUserViewModelFactory(
    private val activity: BackCardActivity,
    private val accountModel: Account
) : Function0<Any> {
    override fun invoke(): AccountUserViewModel {
        return with(activity) {
            val repository = getDependencies().getAccountRepository()
            AccountUserViewModel(
                repository,
                getDependencies().getSettings().accountSettings,
                accountStore = getDependencies().getSettings().accountStore,
                assetsLoader = CardAssetsLoader(getDependencies().getAccountRepository()),
                account = accountModel,
                accountColors =
                ColorsByCategory
                    .fromJson(getDependencies().getSettings().primaryColor)
            )
        }
    }
}
