package app.http

import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Completes the suspended fetch: onResponse resumes it with the response, onFailure throws the
 * IOException into it.
 */
class ResumingCallback(
    private val continuation: CancellableContinuation<Response>
): Callback {
    override
    fun onFailure(call: Call, e: IOException) =
        continuation.resumeWithException(e)

    override
    fun onResponse(call: Call, response: Response) =
        continuation.resume(response) { response.close() }
}
