/*
 * Finishes the given TermsAndConditionsActivity each time it is invoked.
 */
package com.welbemex.touchnet

class FinishActivityAction(private val activity: TermsAndConditionsActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
