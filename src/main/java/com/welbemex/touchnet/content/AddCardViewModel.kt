package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.TouchNetStateCallAction

internal class AddCardViewModel(
    val cardName: String,
    addCard: TouchNetStateCallAction,
) : ViewModel() {

    /**
     * Exposes the action as a plain function type so binders can invoke it.
     */
    val addCard: () -> Unit = addCard
}
