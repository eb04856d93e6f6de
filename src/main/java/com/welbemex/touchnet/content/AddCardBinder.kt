/*
 * Binds a single button layout to an AddCardViewModel: the button label is filled from a format
 * string with the card name, and clicks are collected in the given scope so each one runs the
 * model's addCard callback.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.TouchnetStrings
import com.welbemex.touchnet.databinding.ButtonLayoutBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn

internal class AddCardBinder : ViewBindingHandler<ViewBinding, ViewModel> {

    override fun bind(scope: CoroutineScope, binding: ViewBinding, model: ViewModel) {
        // Both casts throw ClassCastException if this binder is handed any other binding or model
        // type.
        val fBinding = binding as ButtonLayoutBinding
        val viewModel = model as AddCardViewModel

        val button = fBinding.button
        button.text = fBinding.getRoot().getContext().getString(
            TouchnetStrings.add_card_action_label_format,
            viewModel.cardName,
        )
        button.clicks().collectIn(scope) { viewModel.addCard.invoke() }
    }
}
