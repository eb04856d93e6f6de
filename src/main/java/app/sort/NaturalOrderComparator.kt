/*
 * Orders values by their own compareTo; reversed returns the matching reverse-order singleton.
 */
package app.sort

public object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalOrderComparator
}
