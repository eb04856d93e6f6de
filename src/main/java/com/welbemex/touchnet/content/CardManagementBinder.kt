package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.databinding.BackCardAccountUserViewModelBinding
import com.welbemex.touchnet.databinding.BackCardViewModelBinding
import com.welbemex.touchnet.databinding.LinksViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.inflateInto
import org.koin.core.component.get

class CardManagementBinder : ViewBindingHandler {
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

        // Every click on removeCardAction calls removeCard while coroutineScope is active.
        frontCardBinding.removeCardAction.clicks().collectIn(coroutineScope) {
            frontModel.removeCard()
        }

        // Passing true attaches the inflated child, and the !! throws if inflateInto returns null.
        val backCardAccountUserInflater: BackCardAccountUserViewModelBinding =
            frontCardBinding.accountUser.inflateInto(BackCardAccountUserInflater, true)!!
        // Each sub-binding gets its own coroutine, so a bindViewModel that suspends does not hold
        // up the others.
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel, binding = backCardAccountUserInflater)
        }

        // Contact and legal items share a binding type but are separate instances bound to the
        // same frontModel.
        val contactItemsBinding: LinksViewModelBinding =
            frontCardBinding.contactItems.inflateInto(ContactItemsInflater, true)!!
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel, binding = contactItemsBinding)
        }

        val legalItemsBinding: LinksViewModelBinding =
            frontCardBinding.legalItems.inflateInto(LegalItemsInflater, true)!!
        coroutineScope.launch {
            resolver.bindViewModel(this, frontModel, binding = legalItemsBinding)
        }
    }
}
