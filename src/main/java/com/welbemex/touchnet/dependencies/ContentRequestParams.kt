/*
 * Assembles a new AccountContentViewModel on each call from the navigator, the settings' image
 * location and key, the repository's account details and the parsed category colours.
 */
package com.welbemex.touchnet.dependencies

import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.CardAssetsLoader
import com.welbemex.touchnet.model.ColorsByCategory

/**
 * Builds the card's account view model (name, images, colours) from the dependencies.
 */
class ContentRequestParams(private val owner: AppDependencies2) : () -> AccountContentViewModel {
    override fun invoke(): AccountContentViewModel {
        val config = owner.getStore()
        // getNavigator() is called once for the view model and again for the loader. The colours
        // JSON is parsed on every call, so a changed setting shows up in the next view model.
        return AccountContentViewModel(
            owner.getNavigator(),
            config.imageAssetBaseUrl,
            config.imageAssetKey,
            CardAssetsLoader(owner.getNavigator()),
            owner.getRepository().accountDetails,
            ColorsByCategory.ColorsParser.fromJson(config.colorsJson),
        )
    }
}
