package welbemex.kurogo.applock

import androidx.databinding.Observable
import java.util.Timer
import java.util.TimerTask
import welbemex.kurogo.activity.ActivityLifecycleMonitor

/**
 * Locks the app once it has stayed in the background past the monitor's timeout, and cancels that
 * pending lock if the app returns first.
 */
class AppLockTimer(
    activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val appLockRepository: AppLockRepository
) {

    private var state: AppLockRepository.AppLockState? = null

    private val timer by lazy { Timer() }

    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Serializes callbacks so reading the state and changing the timer do not
                // interleave.
                synchronized(this) {

                    when (val foregroundStatus = activityLifecycleMonitor.foregroundStatus) {
                        ActivityLifecycleMonitor.ForegroundStatus.Unsettled -> return
                        is ActivityLifecycleMonitor.ForegroundStatus.EnteredBackground -> {
                            // A lock already recorded from an earlier background entry needs no
                            // new timer.
                            if (state is AppLockRepository.AppLockState.Locked) {
                                return
                            }

                            state = appLockRepository.state.value
                            if (state is AppLockRepository.AppLockState.Locked) {
                                return
                            }

                            // The timeout is in seconds and the timer takes milliseconds, so 30
                            // becomes 30000.
                            timer.schedule(object: TimerTask() {
                                override fun run() {
                                    // Cancelling inside the task lets this run finish but drops
                                    // any other pending tasks.
                                    timer.cancel()
                                    state = appLockRepository.state.value
                                    // Reads the state again, since the app may have been locked
                                    // while the timer was waiting.
                                    if (state is AppLockRepository.AppLockState.Locked) {
                                        return
                                    }

                                    appLockRepository.lock()
                                }
                            }, foregroundStatus.timeout * 1000)
                        }
                        is ActivityLifecycleMonitor.ForegroundStatus.StillBackgrounded,
                        is ActivityLifecycleMonitor.ForegroundStatus.StillForegrounded -> return
                        is ActivityLifecycleMonitor.ForegroundStatus.FirstEnteringForeground -> {
                            state = appLockRepository.state.value
                            if (state !is AppLockRepository.AppLockState.Locked) {
                                return
                            }
                        }
                        is ActivityLifecycleMonitor.ForegroundStatus.BackgroundToForeground -> {
                            // Returning before the timeout fires stops the pending lock.
                            timer.cancel()
                            state = appLockRepository.state.value
                            if (state !is AppLockRepository.AppLockState.Locked) {
                                return
                            }
                        }
                        ActivityLifecycleMonitor.ForegroundStatus.BackgroundThroughVisible,
                        ActivityLifecycleMonitor.ForegroundStatus.EnteredForegroundWhenEnteredBackground ->  {
                            timer.cancel()
                        }
                    }
                }
            }
        })
    }
}
