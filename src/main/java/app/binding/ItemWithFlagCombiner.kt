/*
 * Suspending combiner that packs a footer state and a flag into a Pair.
 */
package app.binding

class ItemWithFlagCombiner {
    suspend operator fun invoke(first: FooterState?, second: Boolean) = Pair(first, second)
}
