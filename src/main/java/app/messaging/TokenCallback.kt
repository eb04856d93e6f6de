/*
 * Resumes a suspended coroutine with the Firebase Messaging token. When the task fails, it logs
 * the exception and resumes with null, so the waiting caller gets null instead of an exception.
 */
package app.messaging

import timber.log.Timber
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class TokenCallback(private val continuation: CancellableContinuation<String?>) :
    OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Timber.e(task.exception, "Unable to retrieve Firebase Messaging token")
            continuation.resume(null)
            return
        } else {
            continuation.resume(task.result)
        }
    }

}
