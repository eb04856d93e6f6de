/*
 * Turns the given Links into a list of ActionItemViewModel rows, built once at construction. Each
 * row shows the link's label and value and sends clicks to the factory's onClickLink through a
 * LinkClickAction.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.TouchnetDrawables
import com.welbemex.touchnet.model.Link
import com.welbemex.touchnet.model.Links

class LinksViewModel(
    links: Links,
    linkViewModelFactory: LinkViewModelFactory,
) : ViewModel() {
    val items: ArrayList<ActionItemViewModel> = links.links
        .mapTo(ArrayList()) {
            ActionItemViewModel(
                iconResId = when (it.type) {
                    Link.Type.EMAIL_ADDRESS -> TouchnetDrawables.outline_email_24_white
                    Link.Type.PHONE_NUMBER -> TouchnetDrawables.outline_phone_24_white
                    Link.Type.EXTERNAL_URL -> TouchnetDrawables.outline_link_24_white
                },
                title = it.label,
                subtitle = it.value,
                onClick = LinkClickAction(linkViewModelFactory, it)
            )
        }
}
