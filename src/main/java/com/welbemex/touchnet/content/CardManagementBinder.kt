package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.databinding.BackCardAccountUserViewModelBinding
import com.welbemex.touchnet.databinding.BackCardViewModelBinding
import com.welbemex.touchnet.databinding.LinksBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import org.koin.core.component.get

class CardManagementBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    // Resolved from the component's own scope when it has one, else from the root scope
    val resolver: ViewBindingRegistry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ViewBindingRegistry>()
    }

    /**
     * Both casts throw ClassCastException if the binding or view model is of another type.
     */
    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        val frontCardBinding = binding as BackCardViewModelBinding
        val frontModel = viewModel as LinksViewModel2

        // Every click on removeCardAction calls onRemoveCard while coroutineScope is active.
        frontCardBinding.removeCardAction.clicks().collectIn(coroutineScope) {
            frontModel.onRemoveCard()
        }

        // Passing true attaches the inflated child.
        val backCardAccountUserInflater: BackCardAccountUserViewModelBinding =
            frontCardBinding.accountUser.inflateBinding(BackCardAccountUserViewModelBinding::inflate, true)
        // Each sub-binding gets its own coroutine, so a bindViewModel that suspends does not hold
        // up the others.
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel.createAccountUser.value, binding = backCardAccountUserInflater)
        }

        // Contact and legal items share a binding type but are separate instances, bound to the
        // primary and the secondary links.
        val contactItemsBinding: LinksBinding =
            frontCardBinding.contactItems.inflateBinding(ContactItemsInflater, true)
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel.primaryLinks, binding = contactItemsBinding)
        }

        val legalItemsBinding: LinksBinding =
            frontCardBinding.legalItems.inflateBinding(LegalItemsInflater, true)
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel.secondaryLinks, binding = legalItemsBinding)
        }
    }
}
