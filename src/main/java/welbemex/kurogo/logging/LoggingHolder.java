package welbemex.kurogo.logging;

import org.jetbrains.annotations.NotNull;

public final class LoggingHolder {
    @NotNull
    public static final LoggingHolder instance = new LoggingHolder();
    public static LogHandler handler;
}
