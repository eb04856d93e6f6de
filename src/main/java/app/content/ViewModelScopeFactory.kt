/*
 * Returns a content view model's own scope; any other view model gets a new Boolean liveData that
 * runs EmptySuspendLambda.
 */
package app.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.browser.ContentViewModel

object ViewModelScopeFactory : Function1<ViewModel, Any?> {
    override fun invoke(viewModel: ViewModel): Any? {
        if (viewModel is ContentViewModel) {
            return viewModel.scope
        }
        return liveData<Boolean> { EmptySuspendLambda()(this) }
    }
}
