/*
 * A FutureTask that re-runs its callable on a scheduler until the callable reports done or the
 * policy's attempt limit is passed, with the delay growing before each retry. When it stops, it
 * completes the future with the last Result and runs that Result's callback on the scheduler.
 */
package app.keystore;

import org.slf4j.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

public class RetryingTask extends FutureTask<RetryingTask.Result> {

    private static final Logger LOG = ClassCache.adapterFor(RetryingTask.class);

    static final public Result NOT_DONE = new Result(false, null);

    private final Callable<Result> callable;
    private final RetryPolicy policy;
    private final ScheduledExecutorService scheduler;

    private int attempts = 0;
    private int currentDelay;

    public RetryingTask(final ScheduledExecutorService scheduler,
            final Callable<Result> callable, final RetryPolicy policy) {
        super(callable);
        this.callable = callable;
        this.scheduler = scheduler;
        this.policy = policy;
        this.currentDelay = policy.getInitialDelay();
    }

    private void scheduleNextAttempt() {
        scheduler.schedule(this, currentDelay, policy.getUnit());
        // Example: an initial delay of 100 and a multiplier of 2 give waits of 100, 200 and 400
        // before successive retries.
        currentDelay *= policy.getMultiplier();
    }

    private void dispatchCallback(final TaskCallback info) {
        if (null != info) {
            scheduler.execute(new CallbackTask(info));
        }
    }

    /**
     * FutureTask's own run is replaced, so the callable is called directly here and the future
     * completes only through set; an exception from the call is treated as NOT_DONE.
     */
    @Override
    public void run() {
        Result result = RetryingTask.NOT_DONE;
        try {
            result = callable.call();
        } catch (final Exception e) {
            // A failed call counts as not done
        }

        if (!result.done) {
            // attempts counts runs, so with a maximum of 3 the task runs four times: runs 1 to 3
            // reschedule, and run 4 gives up.
            if (++attempts > policy.getMaxAttempts()) {
                dispatchCallback(result.next);
                // The last not-done result ends the task, so a caller waiting on it is released
                set(result);
            } else {
                scheduleNextAttempt();
            }
        } else {
            dispatchCallback(result.next);
            set(result);
        }
    }

    public static class Result {
        public final boolean done;
        public final TaskCallback next;

        public Result(final boolean done, final TaskCallback next) {
            this.done = done;
            this.next = next;
        }
    }
}
