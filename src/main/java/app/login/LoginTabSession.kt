/*
 * Holds at most one activity; attach replaces any earlier one, and outside code can only read it.
 */
package app.login

import welbemex.kurogo.activity.HostActivity

/** A Custom Tab opened from [activity]; attached when the tab opens, detached when the activity goes. */
class LoginTabSession {
    var activity: HostActivity? = null
        private set

    fun attach(activity: HostActivity) {
        this.activity = activity
    }

    fun detach() {
        activity = null
    }
}
