/*
 * SLF4J logger factory that creates a NamedLogger the first time a name is requested and returns
 * that same instance for every later request.
 */
package app.logging;

import java.util.HashMap;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class LoggerCache implements ILoggerFactory {
    public final HashMap<String, NamedLogger> loggers = new HashMap<>();

    @Override
    public final Logger getLogger(String name) {
        Logger logger;

        // Locking the map makes the check, put and get one atomic step, so two threads asking for
        // a new name at once share one logger.
        synchronized (loggers) {
            if (!loggers.containsKey(name)) {
                loggers.put(name, new NamedLogger(name));
            }
            logger = loggers.get(name);
        }
        return logger;
    }
}
