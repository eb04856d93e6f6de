/*
 * Holds the HTML text, a flag for button visibility, and accept and reject callbacks.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel

class ConfirmationViewModel(
    val html: String?,
    val visible: Boolean,
    accept: () -> Unit,
    reject: () -> Unit
) :
    ViewModel() {
    val onAccept: () -> Unit = accept

    val onReject: () -> Unit = reject
}
