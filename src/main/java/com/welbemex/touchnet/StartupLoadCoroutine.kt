package com.welbemex.touchnet

import android.app.ProgressDialog
import com.welbemex.touchnet.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class StartupLoadCoroutine(private val source: TouchNetActivity.UnknownCardStateUi, private val dialog: ProgressDialog) {
	// Waits for the completion event, then closes the progress dialog on the main thread and continues.
	suspend fun run() {
		// Values other than CardRemoved are skipped; if the flow ends without one, first throws
		// NoSuchElementException.
		source.provisionEvent.first { it == ApiResult.CardRemoved }
		// Dialogs belong to the main thread; onCardRemove then runs on the caller's dispatcher.
		withContext(Dispatchers.Main) { dialog.dismiss() }
		source.onCardRemove.invoke()
	}
}
