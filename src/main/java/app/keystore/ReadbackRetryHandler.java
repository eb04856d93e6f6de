/*
 * Decides when to schedule a ReadbackTask. retryIfDue enforces a five-second cooldown since the
 * last attempt, while retryNow skips the cooldown. Both go through submitOrWait, which schedules
 * at once when connected and otherwise registers this handler as a connection listener.
 * onConnectionAvailable then starts the task and unregisters itself. lastAttemptMillis is the only
 * mutable state these paths share.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackRetryHandler implements MobileKeysCallback, ConnectionListener {
    private static final long retryIntervalMillis = 5000L;
    private static final Logger log = LoggerFactory.getLogger(ReadbackRetryHandler.class);
    private final TaskScheduler2 scheduler;
    private final NetworkMonitor2 connectivity;
    private final SecureElementAccess secureElementAccess;
    private long lastAttemptMillis = 0L;

    public ReadbackRetryHandler(
            TaskScheduler2 scheduler,
            NetworkMonitor2 connectivity,
            SecureElementAccess secureElementAccess) {
        this.scheduler = scheduler;
        this.connectivity = connectivity;
        this.secureElementAccess = secureElementAccess;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        log.getClass();
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
        log.getClass();
    }

    /**
     * Example: with the last attempt at 10,000 ms, a check at 14,000 ms gives 4,000 < 5,000, so
     * the retry is skipped; a check at 15,000 ms runs it. The initial value of 0 makes the first
     * call due.
     */
    private boolean isWithinCooldown() {
        return now() - lastAttemptMillis < retryIntervalMillis;
    }

    private void startReadback() {
        try {
            lastAttemptMillis = now();
            scheduler.schedule(new ReadbackTask(secureElementAccess, this));
        } catch (Exception e) {
            // Resetting to 0 lets the next retryIfDue run at once instead of waiting out a
            // cooldown for a task that never started.
            lastAttemptMillis = 0L;
            log.getClass();
        }
    }

    private void submitOrWait() {
        if (connectivity.isConnected()) {
            startReadback();
        } else {
            log.getClass();
            connectivity.addListener(this);
        }
    }

    public void retryIfDue() {
        if (isWithinCooldown()) {
            log.getClass();
        } else {
            log.getClass();
            submitOrWait();
        }
    }

    public void retryNow() {
        log.getClass();
        submitOrWait();
    }

    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void onConnectionAvailable() {
        log.getClass();
        startReadback();
        connectivity.removeListener();
    }
}
