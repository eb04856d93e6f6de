/*
 * Checks that a session id callback attached to the activity lifecycle monitor issues a new
 * session id when the app returns to the foreground. The monitor is registered with the
 * application before the activity is built, so it sees every transition. The id is read through
 * DeviceInformation, the same way the logger reads it.
 */
package welbemex.kurogo.logging

import android.app.Activity
import android.os.Bundle
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welbemex.kurogo.activity.ActivityLifecycleMonitor

@RunWith(RobolectricTestRunner::class)
class SessionIdCallbackTest {
    @Test
    fun aReturnToTheForegroundStartsANewSession() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // An empty Bundle: session ids need no build metadata.
        val repository = DeviceMetadataRepository({ prefs }, Bundle())
        val monitor = ActivityLifecycleMonitor()
        app.registerActivityLifecycleCallbacks(monitor)
        monitor.addOnPropertyChangedCallback(SessionIdCallback(monitor, SessionIdState(), repository))
        val sessionId = { DeviceInformation.create(app, repository).sessionId }

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val first = sessionId()
        // Going to the background alone keeps the same id.
        activity.pause().stop()
        assertEquals(first, sessionId())
        // The full path back from stopped to resumed.
        activity.restart().start().resume()

        assertNotEquals(first, sessionId())
    }
}
