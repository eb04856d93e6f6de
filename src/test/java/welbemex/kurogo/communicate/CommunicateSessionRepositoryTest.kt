/*
 * Checks that the Communicate session repository stores a registration response with an expiry
 * taken from an injected clock, and that a later response replaces an expired one. The clock
 * lambda reads the local variable now, so the test moves time forward by changing that variable.
 */
package welbemex.kurogo.communicate

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommunicateSessionRepositoryTest {

    /**
     * The registration JSON gives the token a 3600-second lifetime; only the token itself differs
     * between calls.
     */
    private fun registration(token: String) =
        """{"device_id":"dev-1","pass_key":"pass","messaging_url":"http://127.0.0.1:1/","app_id":"app-1",
        "target_type":"students","token":"$token","token_expires":3600}"""

    @Test
    fun anExpiredTokenIsReplacedByTheNextRegistration() {
        var now = 1_000_000L
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE)
        val session = CommunicateSessionRepository(prefs) { now }

        session.onReceiveResponse(registration("first"))
        // The first token expired at 1,000,000 + 3600 = 1,003,600, which is now behind the clock's
        // 1,007,200.
        now += 7200
        val expired = session.communicateSessionData!!
        assertEquals("first", expired.token)
        assertTrue(expired.expirationTimestampSeconds < now)

        session.onReceiveResponse(registration("second"))
        assertEquals("second", session.communicateSessionData!!.token)
        // The expiry is counted from the clock at the second response: 1,007,200 + 3600 =
        // 1,010,800.
        assertEquals(now + 3600, session.communicateSessionData!!.expirationTimestampSeconds)
    }
}
