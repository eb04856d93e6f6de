/*
 * Keeps one NamedLogger per class name, so repeated lookups for the same class return the same
 * instance.
 */
package app.keystore

import org.slf4j.Logger

object LoggerRegistry {
    private val loggers = HashMap<String, NamedLogger>()

    @JvmStatic
    fun <T> getLogger(clazz: Class<T>): Logger = synchronized(loggers) {
        val name = clazz.name
        if (!loggers.containsKey(name)) {
            loggers[name] = NamedLogger(name)
        }
        loggers[name]!!
    }
}
