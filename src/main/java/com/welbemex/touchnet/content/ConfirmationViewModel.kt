package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.AcceptTermsAction
import com.welbemex.touchnet.DeclineTermsAction

class ConfirmationViewModel(
    val html: String?,
    val visible: Boolean,
    accept: AcceptTermsAction,
    reject: DeclineTermsAction
) :
    ViewModel() {
    /**
     * Both actions are exposed as plain functions so the binder can call them from click
     * collectors.
     */
    val onAccept: () -> Unit = accept

    val onReject: () -> Unit = reject
}
