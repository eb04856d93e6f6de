/*
 * Orders values by swapping compareTo's operands; reversed returns the natural-order singleton.
 */
package app.sort

public object ReverseNaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
