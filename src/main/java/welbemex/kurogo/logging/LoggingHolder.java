/*
 * Holds one process-wide ParseLogger in a static field, which stays null until assigned.
 */
package welbemex.kurogo.logging;

import org.jetbrains.annotations.NotNull;

public final class LoggingHolder {
    @NotNull
    public static final LoggingHolder lock = new LoggingHolder();
    public static ParseLogger logger;
}
