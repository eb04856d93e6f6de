/*
 * Sends an open-in-external-browser request to the view model's change requests whenever the view
 * is clicked.
 */
package app.browser

import android.view.View
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class OpenExternalBrowserListener(private val viewModel: InternalBrowserControlViewModel) : View.OnClickListener
{
    override fun onClick(view: View) {
        viewModel.changeRequests.tryEmit(InternalBrowserControlViewModel.ChangeContentRequestType.OPEN_IN_EXTERNAL_BROWSER)
    }

}
