package app.keystore

import org.slf4j.Logger

object ClassCache {

    private val adapters = HashMap<String, Logger>()
    var registry: Registry? = null

    /**
     * Returns the adapter cached under the class name, creating it on first request.
     */
    @JvmStatic
    fun <T> adapterFor(c: Class<T>): Logger {
        val name = c.name
        if (!adapters.containsKey(name)) {
            adapters[name] = DelegatingLogger(c, registry)
        }
        return adapters[name]!!
    }

    @JvmStatic
    fun setInstance(registry: Registry) {
        this.registry = registry
    }
}
