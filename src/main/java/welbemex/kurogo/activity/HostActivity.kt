/*
 * Receives every activity and permission result for the screens built on it and passes them on.
 * Activity results become ActivityResult values in one shared flow held by the companion, and
 * permission results go to PermissionRequester with their request code. The flow is static, so
 * results from every subclass instance land in the same stream.
 */
package welbemex.kurogo.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.nordara.PermissionRequester
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Base of the app's screens and of the activities that host its dialogs. Every activity result it
 * receives is emitted into [activityResults], the flow the app's services hand out as their
 * activity events, where location-settings, login and plugin callers wait for theirs.
 */
open class HostActivity : AppCompatActivity() {

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass call runs first so the framework's own result dispatch still sees the
        // result; the emit below only adds a copy for flow collectors.
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is emitted whatever its request code, so each collector has to pick out its
        // own by requestCode.
        activityResults.tryEmit(ActivityResult(requestCode, resultCode, data))
    }

    /** Every permission result goes to PermissionRequester by request code, as in BaseActivity. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequester.handleResult(requestCode, grantResults)
    }

    companion object {
        /**
         * With an unbounded extra buffer, emit never suspends and tryEmit never fails, so slow
         * subscribers cannot stall the sender. With no replay, a result emitted while nobody
         * subscribes is lost.
         */
        @JvmField
        val activityResults: MutableSharedFlow<ActivityResult> =
            MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)
    }
}
