/*
 * Uncaught-exception handler tied to one EncryptedLogger: when a thread dies with a throwable, it
 * updates LogWriterThread's shared counters and hands the logger and the throwable to
 * LogWriterThread.reportError.
 */
package app.logging;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set once in the constructor and passed with every reported throwable.
     */
    public final EncryptedLogger owner;

    public CrashHandler(EncryptedLogger encryptedLogger) {
        this.owner = encryptedLogger;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        int next = EncryptedLogger.LogWriterThread.counterD + 93;
        EncryptedLogger.LogWriterThread.counterC = next % 128;
        EncryptedLogger.LogWriterThread.reportError(owner, throwable);
        if (next % 2 != 0) {
            throw null;
        }
        int after = EncryptedLogger.LogWriterThread.counterD + 43;
        EncryptedLogger.LogWriterThread.counterC = after % 128;
    }
}
