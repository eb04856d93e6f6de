/*
 * Mirrors a job's completion onto its future. A normal end requires the future to be done already,
 * cancellation cancels it, and other errors set their cause, or the error itself if there is no
 * cause.
 */
package app.work.coroutine

import java.util.concurrent.CancellationException

class JobCompletionCallback(private val jobFuture: JobFuture<*>): ( Throwable? ) -> Unit {

    override fun invoke(cause: Throwable?) {
        if ( cause == null ) {
            require(jobFuture.future.isDone)
        } else if ( cause is CancellationException ) {
            jobFuture.future.cancel(true)
        } else {
            jobFuture.future.setException( cause.cause ?: cause )
        }
    }

}
