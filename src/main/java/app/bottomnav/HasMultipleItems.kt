/*
 * True only for lists of two or more items, so size 1 gives false.
 */
package app.bottomnav

object HasMultipleItems : (List<Any?>) -> Boolean {
    override fun invoke(it: List<Any?>): Boolean = it.size > 1
}
