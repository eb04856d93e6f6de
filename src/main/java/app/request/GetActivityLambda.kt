package app.request

import welbemex.kurogo.activity.HostActivity

/**
 * Returns the current activity of the factory's lifecycle monitor.
 */
class GetActivityLambda(private val factory: ContentRequestFactory) : () -> HostActivity? {
    /**
     * The nullable cast yields null when there is no current activity, but throws if the activity
     * is not a HostActivity.
     */
    override fun invoke() = factory.lifecycleMonitor.currentActivity
}
