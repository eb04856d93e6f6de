/*
 * Registered on the application, so it hears every activity's lifecycle. Only the destruction of
 * the one HostActivity it was built with matters, and the other callbacks are empty.
 */
package app.launch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.login.LoginTabSession
import welbemex.kurogo.activity.HostActivity

/**
 * Watches the activity a Custom Tab was opened from; once that activity is destroyed, the tab's
 * session is detached and these callbacks unregister themselves.
 */
class TabLifecycleCallbacks(
    private val activity: HostActivity,
    private val session: LoginTabSession,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityDestroyed(activity: Activity) {
        // The comparison is by identity, so a recreated instance of the same activity class does
        // not match.
        if (activity !== this.activity) return
        session.detach()
        // Unregistering stops further callbacks and drops the application's reference to this
        // object and its activity.
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
