/*
 * Holds the card name shown on the button and the callback run on each click.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel

internal class AddCardViewModel(
    val cardName: String,
    addCard: () -> Unit,
) : ViewModel() {

    val addCard: () -> Unit = addCard
}
