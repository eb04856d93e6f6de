package com.welbemex.touchnet

import com.welbemex.touchnet.model.Account
import kotlinx.coroutines.flow.first

class ModelStateFirstCoroutine(private val activity: TouchNetActivity) {
	suspend fun run(): Any? {
		// Suspends for the first provision status; throws if the account is null or another type.
		return (activity.dependencies.accountStore().account.value as Account).provisionStatus.first()
	}
}
