/*
 * On the Timer thread, locks the app through the owning timer's repository and then cancels and
 * clears the timer's pending task, all while holding the timer's monitor so no other code
 * synchronized on it can schedule a task in between.
 */
package welbemex.kurogo.applock;

import java.util.TimerTask;

public final class AppLockTimerTask extends TimerTask {

    public final AppLockTimer timer;

    public AppLockTimerTask(AppLockTimer appLockTimer) {
        this.timer = appLockTimer;
    }

    @Override
    public final void run() {
        synchronized (this.timer) {
            this.timer.repository.lock();
            synchronized (this.timer) {
                TimerTask timerTask = this.timer.timerTask;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                // Clearing the reference marks that no lock countdown is pending; the nested
                // synchronized block re-enters the same monitor.
                this.timer.timerTask = null;
            }
        }
    }
}
