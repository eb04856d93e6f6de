/*
 * Wraps a Sink so that the first IOException from write, flush or close goes to onException
 * instead of being thrown; after that the sink stops forwarding anything.
 */
package app.io.guard

import stream.BufferSource
import stream.ForwardingSink
import stream.Sink
import java.io.EOFException
import java.io.IOException

internal class ErrorReportingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {
    /**
     * Set on the first failure; each method checks it first, so onException runs at most once.
     */
    private var failed: Boolean = false

    @Throws(EOFException::class)
    override fun write(source: BufferSource, byteCount: Long) {
        if (failed) {
            // Skipping still consumes the bytes, so the caller's buffer drains as if they had been
            // written.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (error: IOException) {
            failed = true
            onException(error)
        }
    }

    override fun close() {
        if (failed) return
        try {
            super.close()
        } catch (error: IOException) {
            failed = true
            onException(error)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (error: IOException) {
            failed = true
            onException(error)
        }
    }
}
