/*
 * Backs RandomSource with the calling thread's ThreadLocalRandom, fetched fresh on every read.
 */
package random

import randombase.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
