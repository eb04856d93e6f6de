/*
 * Stores dependency bundles under fresh random UUID strings, so callers can pass the returned ID
 * instead of the bundle.
 */
package dialog

import java.util.UUID
import timber.log.Timber

class ModalDependenciesRegistry {
    val dependenciesById = mutableMapOf<String, ModalDependencies>()

    fun register(dependencies: ModalDependencies): String {
        val id = UUID.randomUUID().toString()
        dependenciesById[id] = dependencies
        Timber.d("Registered ID $id")

        return id
    }
}
