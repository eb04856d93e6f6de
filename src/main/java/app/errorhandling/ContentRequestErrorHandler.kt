/*
 * Logs failed content requests and shows one generic error dialog. handleError rethrows
 * cancellations; otherwise it runs the optional block and then showErrorDialog. That method keeps
 * the shared errorDialog field so it does not stack a second dialog over one that is still
 * showing.
 */
package app.errorhandling

import android.app.Dialog
import app.nordara.DialogUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.resources.ResourceProvider
import app.resources3.StringResources
import app.logging.LogTags
import app.ui.ActivityQuery

class ContentRequestErrorHandler(
  private val resourceProvider: ResourceProvider,
  private val getActivity: ActivityQuery,
) {
  private var errorDialog: Dialog? = null

  /**
   * Handles an error with a content request and shows the generic error dialog.
   *
   * @param throwable The error to handle.
   * @param block Optional work to run before the error dialog is shown.
   */
  suspend fun handleError(throwable: Throwable, block: (suspend () -> Unit)?) {
    if (throwable is CancellationException) {
      Timber.d(throwable, "CancellationException with content request")
      // Rethrowing lets coroutine cancellation keep propagating, and it skips both the block and
      // the dialog.
      throw throwable
    } else {
      Timber.e(throwable, "Error with content request")
    }
    block?.invoke()
    showErrorDialog()
  }

  suspend fun showErrorDialog() {
    // The activity is looked up in the caller's context before the switch to the main dispatcher.
    val activity  = getActivity()
    withContext(Dispatchers.Main) {
      // The lock covers both the showing check and the assignment, so two concurrent calls cannot
      // both create a dialog.
      synchronized(this@ContentRequestErrorHandler) {
        errorDialog?.let {
          // Leaving withContext here keeps the visible dialog; a new one is built only when none
          // exists or the last one was dismissed.
          if (it.isShowing) return@withContext
        }

        errorDialog = DialogUtils.showAlertWithClickListener(
          activity,
          resourceProvider.getString(StringResources.generic_error_page_title),
          resourceProvider.getString(StringResources.generic_error_description),
          DialogClickListener(),
        )
      }
    }
  }

  companion object {
    init {
      LogTags.tag(23, "ContentRequestErrorHandler")
    }
  }
}
