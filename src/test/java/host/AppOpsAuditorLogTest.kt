/*
 * Checks that AppOpsAuditor.logAccess writes through Timber, using a planted tree that records
 * each call as priority/tag: message.
 */
package host

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppOpsAuditorLogTest {
    private val lines = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            lines += "$priority/$tag: $message"
        }
    }

    /**
     * Removing the tree after each test stops it from collecting lines logged by later tests in
     * the same process.
     */
    @After
    fun uproot() = Timber.uproot(tree)

    @Test
    fun anAuditLineReachesThePlantedTreeWithItsTag() {
        Timber.plant(tree)

        AppOpsAuditor.logAccess("Private data accessed")

        // The single expected line fixes priority 4, the tag DataAccessAuditing and the message
        // exactly as passed.
        assertEquals(listOf("4/DataAccessAuditing: Private data accessed"), lines)
    }
}
