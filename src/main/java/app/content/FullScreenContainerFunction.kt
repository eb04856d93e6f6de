package app.content

import android.view.ViewGroup
import app.resources3.ViewIds

/**
 * Looks up the fullscreen container on the current activity when called.
 */
class FullScreenContainerFunction(private val viewModel: ListViewModel) : () -> ViewGroup? {
    override fun invoke(): ViewGroup? {
        // Returns null when no activity is current or the activity has no container view.
        return viewModel.activityLifecycleMonitor.currentActivity?.findViewById(ViewIds.screen_view_model_custom_view)
    }
}
