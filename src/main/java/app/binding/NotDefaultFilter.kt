/*
 * True when the state is neither null nor StackEmpty; null is treated as StackEmpty.
 */
package app.binding

object NotDefaultFilter : (FooterState?) -> Boolean {
    override fun invoke(p1: FooterState?): Boolean = p1 ?: StackEmpty != StackEmpty
}
