/*
 * Locks the app after a delay once the activity leaves the foreground. A callback on the lifecycle
 * monitor reacts only to activityInForeground changes. Going to the background while unlocked
 * schedules a TimerTask that calls lock() after getLastUnlockTime() milliseconds, unless the state
 * is Locked by then. Returning to the foreground cancels the pending timer.
 */
package welbemex.kurogo.applock

import androidx.databinding.Observable
import java.util.Timer
import java.util.TimerTask
import welbemex.kurogo.BR
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class AppLockTimer(
    activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val appLockRepository: AppLockRepository
) {

    /**
     * Repository state as last read by the callback or the timer task; it is reassigned before
     * each check.
     */
    private var state: AppLockRepository.AppLockState? = null

    private var timer = Timer()

    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                synchronized(this) {

                    // Other property changes on the monitor are ignored.
                    if (propertyId != BR.activityInForeground) return
                    when (activityLifecycleMonitor.isActivityInForeground) {
                        false -> {
                            state = appLockRepository.state.value
                            if (state is AppLockRepository.AppLockState.Locked) {
                                return
                            }

                            // getLastUnlockTime() is the smallest timeout, already in milliseconds.
                            val timeout = appLockRepository.getLastUnlockTime() ?: return
                            // A cancelled Timer cannot schedule again, so a new one is made each
                            // time the app goes to the background. For example, with 30000
                            // returned, lock() runs 30 s later unless returning to the foreground
                            // cancels it first.
                            timer = Timer()
                            timer.schedule(object: TimerTask() {
                                override fun run() {
                                    // Ends the Timer after its single task fires; the rest of run
                                    // still executes.
                                    timer.cancel()
                                    state = appLockRepository.state.value
                                    if (state is AppLockRepository.AppLockState.Locked) {
                                        return
                                    }

                                    appLockRepository.lock()
                                }
                            }, timeout)
                        }
                        true -> {
                            // Stops a pending lock from firing after the activity is back in the
                            // foreground.
                            timer.cancel()
                            state = appLockRepository.state.value
                            if (state !is AppLockRepository.AppLockState.Locked) {
                                return
                            }
                        }
                    }
                }
            }
        })
    }
}
