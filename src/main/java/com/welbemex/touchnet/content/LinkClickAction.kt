/*
 * Ties one Link to the factory's onClickLink callback, giving the no-argument action that
 * LinksViewModel stores as an item's onClick.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.model.Link

internal class LinkClickAction(
    private val factory: LinkViewModelFactory,
    private val link: Link
) : () -> Unit {
    override
    fun invoke() {
        factory.onClickLink(link)
    }
}
