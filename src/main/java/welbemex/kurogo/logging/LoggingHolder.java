package welbemex.kurogo.logging;

import org.jetbrains.annotations.NotNull;

public final class LoggingHolder {
    @NotNull
    public static final LoggingHolder instance = new LoggingHolder();
    public static LogHandler handler;

    /** Guards the first creation of [logger], which is made once per process and then reused. */
    public static final Object lock = new Object();

    public static ParseLogger logger;
}
