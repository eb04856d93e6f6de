package com.welbemex.touchnet.content

import app.resources.ResourceProvider

/**
 * The resources the card's account texts are formatted with.
 */
class CardAssetsLoader(val resourceProvider: ResourceProvider)
