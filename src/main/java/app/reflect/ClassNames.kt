/*
 * Caches each KClass's Java class name in a shared concurrent map, so later lookups reuse the
 * first result.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val classNameCache = ConcurrentHashMap<KClass<*>, String>()

fun KClass<*>.getClassName(): String {
    var name = classNameCache[this]
    if (name == null) {
        name = java.name
        classNameCache[this] = name
    }
    return name
}
