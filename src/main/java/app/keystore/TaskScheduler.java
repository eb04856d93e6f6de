/*
 * Runs tasks on a single-thread scheduled executor, wrapping each one in a TaskRunnable bound to
 * the given executor. start allows one tracked task at a time and rejects another while that task
 * is unfinished. execute runs untracked tasks, and schedule retries a ConditionalTask under the
 * default RetryPolicy.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.slf4j.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskScheduler implements TaskScheduler2 {

    private static final Logger LOG = ClassCache.adapterFor(TaskScheduler.class);

    private final Executor executor;

    private TaskRunnable current;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(TaskScheduler::createThread);

    public TaskScheduler(final Executor executor) {
        this.executor = executor;
    }

    private static Thread createThread(final Runnable r) {
        return new Thread(r, StringDecoder.decodeWithTwoKeys("",
                (char) (CharTableC.value() ^ 0x756cc),
                (char) (CharTableD.value() ^ 0x7f185ee2)));
    }

    @Override
    synchronized public void execute(final Task task) {
        scheduler.execute(new TaskRunnable(task, executor));
    }

    @Override
    public void schedule(final Task task) {
        // The RetryingTask gets this same scheduler, so its retries and callbacks share the one
        // scheduler thread.
        scheduler.execute(new RetryingTask(scheduler, new ConditionalTask(this, task),
                RetryPolicy.defaultPolicy()));

    }

    @Override
    synchronized public void start(final Task task) {
        // Throws SDK_BUSY instead of queuing; current is checked and replaced under the same
        // monitor as isBusy, so two start calls cannot both pass.
        if (isBusy()) {
            throw new ApiException(InternalErrorCode.SDK_BUSY);
        }

        current = new TaskRunnable(task, executor);

        scheduler.execute(current);
    }

    @Override
    synchronized public boolean isBusy() {
        return current != null && !current.isFinished();
    }
}
