/*
 * Callback that receives each logged event together with a boolean flag.
 */
package welbemex.kurogo.logging;

import org.jetbrains.annotations.NotNull;

public interface LogListener {
    void onEventLogged(@NotNull LoggingEvent loggingEvent, boolean flag);
}
