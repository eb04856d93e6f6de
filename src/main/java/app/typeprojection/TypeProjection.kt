/*
 * Pairs an optional variance with an optional projected type, compares and hashes by both, and
 * prints in Kotlin's projection syntax.
 */
package app.typeprojection

import kotlin.reflect.KVariance

/**
 * A type or star projection.
 */
public class TypeProjection(variance: KVariance? = null, type: ProjectedType? = null) {
    public val variance: KVariance? = variance

    public val type: ProjectedType? = type

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is TypeProjection) return false

        if (variance != other.variance) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = variance?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    /**
     * A null variance prints as "*" whatever the type; otherwise IN puts "in " before the type
     * text, OUT puts "out ", and INVARIANT gives the bare type.
     */
    override fun toString(): String = when (variance) {
        null -> "*"
        KVariance.INVARIANT -> "$type"
        KVariance.IN -> "in $type"
        KVariance.OUT -> "out $type"
    }
}
