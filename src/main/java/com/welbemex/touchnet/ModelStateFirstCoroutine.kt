package com.welbemex.touchnet

import com.welbemex.touchnet.api.ProvisionStatus
import kotlinx.coroutines.flow.first

class ModelStateFirstCoroutine(private val activity: TouchNetActivity) {
	suspend fun run(): ProvisionStatus {
		// Suspends for the first provision status of the account's stored card.
		return activity.getDependencies().getRepository().accountDetails.provisionStatus.first()
	}
}
