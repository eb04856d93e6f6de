package app.ui.recycler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

/** Function for creating a new [CoroutineScope] for a [ViewModelBinderAdapter] element. */
class CoroutineScopeFactory(private val adapter: ViewModelBinderAdapter) :
    () -> CoroutineScope {
    /**
     * Keeps the adapter scope's context but gives it its own Job, so one item can be cancelled
     * alone.
     */
    override fun invoke() = adapter.coroutineScope + Job()
}
