/*
 * Groups two LinksViewModel lists, built eagerly from the primary and secondary Links with one
 * shared factory. It also holds a lazily created account user model and a remove-card callback.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.model.Links

class LinksViewModel2(
    primaryLinks: Links,
    secondaryLinks: Links,
    linkViewModelFactory: LinkViewModelFactory,
    createAccountUserViewModel: () -> AccountContentViewModel,
    removeCard: () -> Unit
) : ViewModel() {
    val primaryLinks = LinksViewModel(primaryLinks, linkViewModelFactory)

    val secondaryLinks = LinksViewModel(secondaryLinks, linkViewModelFactory)

    /**
     * A Lazy, not a delegate, so callers read `.value`.
     */
    val createAccountUser = lazy {
        createAccountUserViewModel()
    }

    val onRemoveCard: () -> Unit = removeCard
}
