/*
 * Chooses the layout for a card view model by its type, inflates it attached to this container and
 * returns its binding. A handler such as AccountScreenBinder then fills that binding.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.databinding.ActionsBinding
import com.welbemex.touchnet.databinding.BackCardViewModelBinding
import com.welbemex.touchnet.databinding.ButtonLayoutBinding
import com.welbemex.touchnet.databinding.TermsAndConditionsViewModelBinding

/**
 * Inflates the card screen's content for the view model (add card, terms, front or back of the
 * card) into the container, in place of what it showed.
 */
internal fun FrameLayout.inflateContent(viewModel: Any): ViewBinding {
    // Clearing first leaves exactly one layout in the container; on an unknown type the container
    // is left empty before the throw.
    removeAllViews()
    val inflater = LayoutInflater.from(context)
    return when (viewModel) {
        is AddCardViewModel -> ButtonLayoutBinding.inflate(inflater, this, true)
        is ConfirmationViewModel -> TermsAndConditionsViewModelBinding.inflate(inflater, this, true)
        is AccountViewModel -> ActionsBinding.inflate(inflater, this, true)
        is LinksViewModel2 -> BackCardViewModelBinding.inflate(inflater, this, true)
        else -> throw Exception("Unhandled ViewModel type: ${viewModel.javaClass}, actual ViewModel: $viewModel")
    }
}
