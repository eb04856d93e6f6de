/*
 * Builds an AccountContentViewModel for one account from the BackCardActivity's dependencies. The
 * navigator serves as the repository and also feeds a CardAssetsLoader used as the name formatter.
 * The store supplies the image base URL, the image key and a colors JSON string, which is parsed
 * into ColorsByCategory. Each invoke builds a new view model.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.CardAssetsLoader
import com.welbemex.touchnet.model.Account
import com.welbemex.touchnet.model.ColorsByCategory

class AccountUserViewModelFactory(
    private val activity: BackCardActivity,
    private val accountModel: Account
) : () -> AccountContentViewModel {
    override fun invoke(): AccountContentViewModel {
        return with(activity) {
            val repository = dependencies.getNavigator()
            AccountContentViewModel(
                repository,
                dependencies.getStore().imageAssetBaseUrl,
                imageAssetKey = dependencies.getStore().imageAssetKey,
                accountNameFormatter = CardAssetsLoader(dependencies.getNavigator()),
                account = accountModel,
                colorsByCategory =
                ColorsByCategory.ColorsParser
                    .fromJson(dependencies.getStore().colorsJson)
            )
        }
    }
}
