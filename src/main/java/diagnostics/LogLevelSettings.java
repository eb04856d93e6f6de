/*
 * Keeps a single process-wide holder of a log level; setLevel replaces the value, and the volatile
 * field lets other threads see it.
 */
package diagnostics;

/** The level the keys SDK logs at, as stored in its secure preferences; one per process. */
public final class LogLevelSettings {
    private static final LogLevelSettings INSTANCE = new LogLevelSettings();

    /**
     * Stays at -1 until setLevel is called.
     */
    private volatile int level = -1;

    public static LogLevelSettings getInstance() {
        return INSTANCE;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
