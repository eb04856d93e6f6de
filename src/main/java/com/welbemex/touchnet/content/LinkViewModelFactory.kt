package com.welbemex.touchnet.content

import com.welbemex.touchnet.dependencies.ContactLinkHandler
import com.welbemex.touchnet.model.Link

class LinkViewModelFactory(
    onClickLink: ContactLinkHandler
) {
    /**
     * Exposed as a plain function type rather than as ContactLinkHandler.
     */
    val onClickLink: (Link) -> Unit = onClickLink
}
