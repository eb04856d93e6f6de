/*
 * Collects dependency factories for one registry. Plain factories go into a set, and mapped
 * factories are indexed by a key built from their definition's type, qualifier and scope
 * qualifier. Equality and hashing use only the random per-instance id, so separate registries
 * compare unequal even when their contents match.
 */
package app.di

import definitions.InstanceMapper
import factories.Factory
import factories.InstanceFactory
import app.identifier.Identifier
import java.util.UUID

class DependencyRegistry(val strictMode: Boolean = false) {
  val instanceId: String = UUID.randomUUID().toString()
  val factories = hashSetOf<Factory<*>>()
  val factoryMappings = hashMapOf<String, InstanceFactory<*>>()
  val keys = hashSetOf<Identifier>()
  val items = arrayListOf<Any?>()

  fun registerMappedFactory(instanceFactory: InstanceFactory<*>) {
    val definition = instanceFactory.definition
    val indexKey = InstanceMapper.indexKey(definition.type, definition.qualifier, definition.scopeQualifier)
    // A later factory with the same index key replaces the earlier one, so the last registration
    // wins.
    factoryMappings.put(indexKey, instanceFactory)
  }

  fun addFactory(instanceFactory: Factory<*>) {
    factories.add(instanceFactory)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DependencyRegistry

    if (this.instanceId != other.instanceId) return false

    return true
  }

  override fun hashCode(): Int {
    return instanceId.hashCode()
  }
}
