package com.welbemex.touchnet.content

import com.welbemex.touchnet.model.Link

class LinkViewModelFactory(
    onClickLink: (Link) -> Unit
) {
    /**
     * What a click on a link does (AppDependencies2 passes a ContactLinkHandler).
     */
    val onClickLink: (Link) -> Unit = onClickLink
}
