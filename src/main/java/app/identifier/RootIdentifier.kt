/*
 * Identifier with the fixed value "_root_"; every instance equals every other, hashes alike and
 * prints as that value.
 */
package app.identifier

/**
 * Implementation of Identifier that represents the root identifier.
 */
class RootIdentifier: Identifier {
    override val value = "_root_"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootIdentifier) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString() = value
}
