/*
 * Ignores the given coroutine scope and asks the controller's error dialog presenter to show its
 * error dialog.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.ContentController

class ContentRefreshLambda(
    private val owner: ContentController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.errorDialogPresenter.showErrorDialog()
    }
}
