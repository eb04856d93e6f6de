package app.logging;

import java.util.HashMap;
import mi.a_2;
import mi.b_2;

public final class LoggerCache implements a_2 {
    public final HashMap<String, NamedLogger> loggers = new HashMap<>();

    @Override
    public final b_2 a(String name) {
        b_2 logger;

        synchronized (loggers) {
            if (!loggers.containsKey(name)) {
                loggers.put(name, new NamedLogger(name));
            }
            logger = loggers.get(name);
        }
        return logger;
    }
}
