/*
 * Checks that a result delivered to HostActivity is published on its companion activityResults
 * flow, with the request code, result code and data extras unchanged.
 */
package welbemex.kurogo.activity

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostActivityTest {

    @Test
    fun aResultTheActivityReceivesReachesTheActivityEvents() = runBlocking {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val request = Intent(Intent.ACTION_VIEW)
        // The collector is started before the result is sent, and yield gives it a chance to
        // subscribe before anything is emitted.
        val waiting = async { HostActivity.activityResults.first() }
        yield()

        activity.startActivityForResult(request, 30)
        // Robolectric matches the result to the request started above by its intent and delivers
        // it as onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, Intent().putExtra("LoginActivity", "x"))

        val result = waiting.await()
        assertEquals(30, result.requestCode)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        assertEquals("x", result.data?.getStringExtra("LoginActivity"))
    }
}
