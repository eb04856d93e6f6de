/*
 * All jobs share one counter, and only the call that brings it exactly to zero runs then. Starting
 * from 3, the third call runs it, and later calls never repeat it.
 */
package host

import java.util.concurrent.atomic.AtomicInteger

/** Counts the reset's jobs down as each reports done; the last one runs [then]. */
class ResetCompletion(private val remaining: AtomicInteger, private val then: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (remaining.decrementAndGet() == 0) {
            then()
        }
    }
}
