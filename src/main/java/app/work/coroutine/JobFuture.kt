/*
 * Presents a coroutine job as a ListenableFuture by delegating every future method to an internal
 * SettableFuture. When the object is built, it registers a completion handler on the job that
 * settles the future according to how the job ended.
 */
package app.work.coroutine

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob

class JobFuture<R : Any?>(private val job: CompletableJob) : ListenableFuture<R> {

    /**
     * Callers must set a result here before the job completes normally, or the completion
     * handler's require check throws.
     */
    val future: SettableFuture<R> = SettableFuture.create()

    init {
        job.invokeOnCompletion(JobCompletionCallback(this))
    }

    override fun get(): R = future.get()

    override fun get(timeout: Long, unit: TimeUnit): R = future.get(timeout, unit)

    override fun addListener(listener: Runnable, executor: Executor) = future.addListener(listener, executor)

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = future.cancel(mayInterruptIfRunning)

    override fun isCancelled(): Boolean = future.isCancelled

    override fun isDone(): Boolean = future.isDone

}
