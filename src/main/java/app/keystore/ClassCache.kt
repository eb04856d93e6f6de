package app.keystore

import mi.b_2

object ClassCache {

    private val adapters = HashMap<String, b_2>()
    var registry: Registry? = null

    /**
     * Returns the adapter cached under the class name, creating it on first request.
     */
    @JvmStatic
    fun <T> adapterFor(c: Class<T>): b_2 {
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
