/*
 * Runnable singleton that, when run, advances LogFileManager's shared token sequence counter and
 * then has LogFileManager clean up the log file.
 */
package app.logging;

public final class CleanupTask implements Runnable {
    public static final CleanupTask INSTANCE = new CleanupTask();

    @Override
    public final void run() {
        int next = LogFileManager.tokenSeqNext + 49;
        LogFileManager.tokenSeq = next % 128;
        LogFileManager.cleanupLogFile();
        if (next % 2 != 0) {
            int crash = 89 / 0;
        }
    }
}
