package host

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts down the reset jobs still running; the last one to finish runs [onComplete] once.
 */
class ResetCompletion(private val remaining: AtomicInteger, private val onComplete: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (remaining.decrementAndGet() == 0) onComplete()
    }
}
