/*
 * Clears the presenter's launched flag once an activity result arrives, whatever it holds.
 */
package app.login3

import welbemex.kurogo.activity.ActivityResult

class ActivityResultContinuation(private val owner : ExternalLoginContentPresenter) {
    suspend operator fun invoke(result: ActivityResult) {
        owner.launched = false
    }
}
