/*
 * Follows activity lifecycle callbacks to keep the current usable HostActivity, a count of started
 * non-momentary activities and a foreground flag, and republishes lifecycle events as flows. The
 * start and stop callbacks change the count through set_runningActivityCount, which also derives
 * the foreground flag. They emit a foreground status only when the count crosses between zero and
 * one. Create, start and resume cache the activity, while stop and destroy clear it, and caching
 * also completes the deferred that getActivity callers wait on when nothing usable is cached.
 */
package welbemex.kurogo.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import welbemex.kurogo.BR
import welbemex.kurogo.databinding.ObservableProperty

class ActivityLifecycleMonitor : BaseObservable(), Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped non-momentary activities, changed only through
     * set_runningActivityCount.
     */
    private var _runningActivityCount = 0

    @get:Bindable
    var isActivityInForeground: Boolean by ObservableProperty(false, BR.activityInForeground, null)
        private set

    @get:Bindable
    var currentActivity: HostActivity? by ObservableProperty(null, BR.currentActivity, null)
        private set

    /**
     * One deferred is shared by every getActivity caller that found nothing usable. cacheActivity
     * completes it and sets it back to null, so the next wait starts a fresh one.
     */
    private var waitForActivityDeferred: CompletableDeferred<HostActivity>? = null

    /**
     * Only a HostActivity that is not momentary, finishing or destroyed becomes current, and
     * only such an activity wakes a pending getActivity call.
     */
    private fun cacheActivity(activity: Activity) {
        if (isCacheable(activity)) {
            currentActivity = activity as HostActivity
            waitForActivityDeferred?.complete(activity as HostActivity)
            waitForActivityDeferred = null
        }
    }

    private fun clearActivity(activity: Activity) {
        // Only the current activity is cleared. When A starts B, B is started and resumed before A
        // stops, so A's stop leaves B cached.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    private fun isCacheable(activity: Activity): Boolean {
        return activity is HostActivity && !activity.isMomentary && !activity.isFinishing && !activity.isDestroyed
    }

    // Momentary activities are neither cached nor counted as running.
    private val Activity.isMomentary get(): Boolean = this is MomentaryActivity

    @get:Bindable
    val runningActivityCount: Int get() = _runningActivityCount

    @Synchronized
    private fun set_runningActivityCount(newValue: Int) {
        val oldValue = _runningActivityCount
        _runningActivityCount = newValue
        // Listeners are notified only on a real change, while the foreground flag is reassigned on
        // every call: 0 to 1 makes it true, and 1 to 0 makes it false.
        if (oldValue != _runningActivityCount) {
            notifyPropertyChanged(BR.runningActivityCount)
        }
        isActivityInForeground = newValue > 0
    }

    /**
     * There is no replay, so only collectors present at emit time see a resumed activity. The
     * unbounded buffer keeps tryEmit from failing for lack of space.
     */
    private val _newActivity = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val newActivity = _newActivity as Flow<AppCompatActivity>

    sealed class ForegroundStatus(open val activity: Activity) {
        data class FirstEnteringForeground(override val activity: Activity) : ForegroundStatus(activity)

        data class LastEnteringBackground(override val activity: Activity) : ForegroundStatus(activity)
    }

    private val _activityForegroundStatus = MutableSharedFlow<ForegroundStatus>(extraBufferCapacity = Int.MAX_VALUE)
    val activityForegroundStatus: Flow<ForegroundStatus> = _activityForegroundStatus.asSharedFlow()

    /**
     * replay = 1 hands each new collector the most recent event at once.
     */
    private val _activityAndLifecycleEvent =
        MutableSharedFlow<ActivityClassAndLifecycleEvent>(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
    val activityAndLifecycleEvent: Flow<ActivityClassAndLifecycleEvent> = _activityAndLifecycleEvent.asSharedFlow()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_CREATE))
        cacheActivity(activity)
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_START))
        cacheActivity(activity)
        // Momentary activities such as LoginActivity leave the count and the foreground status
        // unchanged.
        if (!activity.isMomentary) {
            set_runningActivityCount(_runningActivityCount + 1)
            // For A then B, A's start takes the count from 0 to 1 and emits
            // FirstEnteringForeground, and B's start takes it from 1 to 2 and emits nothing.
            if (runningActivityCount == 1) {
                _activityForegroundStatus.tryEmit(ForegroundStatus.FirstEnteringForeground(activity))
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_RESUME))
        cacheActivity(activity)
        if (!activity.isMomentary && activity is AppCompatActivity) {
            _newActivity.tryEmit(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_PAUSE))
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_STOP))
        clearActivity(activity)
        if (!activity.isMomentary) {
            set_runningActivityCount(_runningActivityCount - 1)
            // In the A-to-B handoff the count goes 1, 2, 1 and never reaches 0, so no background
            // status is emitted. Only stopping the last started activity emits one.
            if (runningActivityCount == 0) {
                _activityForegroundStatus.tryEmit(ForegroundStatus.LastEnteringBackground(activity))
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        _activityAndLifecycleEvent.tryEmit(ActivityClassAndLifecycleEvent(activity::class.java, Lifecycle.Event.ON_DESTROY))
        clearActivity(activity)
    }

    // Returns the current usable activity, or waits until one is cached.
    suspend fun getActivity(): HostActivity = coroutineScope {
        // No momentary check is needed here because cacheActivity never stores a momentary
        // activity, but the cached activity may have started finishing since it was cached.
        currentActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { return@coroutineScope it }

        (waitForActivityDeferred ?: CompletableDeferred<HostActivity>().apply {
            // The new deferred is stored for later callers to share, and cancelling one waiting
            // caller does not complete it.
            waitForActivityDeferred = this
        }).await()
    }
}
