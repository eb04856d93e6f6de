/*
 * Predicate that is true only when the string is null.
 */
package app.binding

object IsNullStringPredicate : (String?) -> Boolean {
    override fun invoke(p1: String?): Boolean = p1 == null
}
