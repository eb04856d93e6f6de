/*
 * Adds a neutral help button to the card-exists dialog; clicking it runs DialogClickHandler's case
 * 0, which emits the card-exists help link.
 */
package com.welbemex.touchnet

import androidx.appcompat.app.AlertDialog

class CardExistsDialogLambda(private val activity: FrontCardActivity) :
    Function1<AlertDialog.Builder, Unit> {
    override fun invoke(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setNeutralButton(
            TouchnetStrings.error_message_card_exists_help_text,
            DialogClickHandler(activity, 0)
        )
    }
}
