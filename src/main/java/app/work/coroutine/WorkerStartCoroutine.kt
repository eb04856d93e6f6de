/*
 * Runs the worker's doWork once and stores its result, or any thrown error, in the worker's
 * future.
 */
package app.work.coroutine

import androidx.work.CoroutineWorker

class WorkerStartCoroutine (private val worker: CoroutineWorker) {

    suspend fun run() {
        try {
            worker.future.set(worker.doWork())
        } catch (throwable: Throwable) {
            worker.future.setException(throwable)
        }
    }

}
