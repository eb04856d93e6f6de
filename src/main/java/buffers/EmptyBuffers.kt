/*
 * Exposes a zero size constant; its initializer allocates an empty char buffer and an empty byte
 * buffer.
 */
package buffers

import java.nio.ByteBuffer
import java.nio.CharBuffer

object EmptyBuffers {
    const val EMPTY_SIZE = 0

    init {
        CharBuffer.allocate(0)!!
        ByteBuffer.allocate(0)!!
    }
}
