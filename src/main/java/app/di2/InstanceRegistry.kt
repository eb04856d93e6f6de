package app.di2

import org.koin.core.Koin
import org.koin.core.instance.SingleInstanceFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Groups a Koin instance with a concurrent map of instances by string key and single-instance
 * factories by int.
 */
class InstanceRegistry(val koin: Koin) {
    val instances: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    val definitions: HashMap<Int, SingleInstanceFactory<*>> = HashMap<Int, SingleInstanceFactory<*>>()
}
