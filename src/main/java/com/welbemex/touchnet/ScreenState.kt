/*
 * Holds, as read-only properties, the inputs a screen is built from: resources, card state, the
 * account, a content click handler, and a factory that makes account view models when asked.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ContentActionHandler
import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.model.Account
import app.resources.ResourceProvider

class ScreenState(
    val resourceProvider: ResourceProvider,
    val screenViewModel: CardStateViewModel,
    val account: Account,
    val externalContentClickHandler: ContentActionHandler,
    val createAccountUserViewModel: () -> AccountContentViewModel
)
