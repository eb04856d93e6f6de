package app.http

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import net.jalvovia.f0_2
import net.jalvovia.g_2
import app.net.interceptor.e_2

/**
 * Completes the suspended fetch: b resumes it with the response, a throws the IOException into it.
 */
class ResumingCallback(
    private val continuation: CancellableContinuation<f0_2>
): g_2 {
    override
    fun a(call: e_2, e: IOException) =
        continuation.resumeWithException(e)

    override
    fun b(call: e_2, response: f0_2) =
        continuation.resume(response)
}
