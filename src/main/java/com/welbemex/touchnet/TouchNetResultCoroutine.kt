/*
 * Calls checkProvisionStatus on the activity and invokes the returned result only when it is
 * non-null; a null result does nothing.
 */
package com.welbemex.touchnet

class TouchNetResultCoroutine(private val activity: TouchNetActivity) {
	suspend fun run() {
		val result = activity.checkProvisionStatus(activity)
		if (result != null) {
			result.uiName
			result.invoke()
		}
	}
}
