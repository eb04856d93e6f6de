/*
 * True only when visible is true and the soft keyboard is hidden.
 */
package app.bottomnav

object VisibleAndNotKeyboardCombiner : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(visible: Boolean, isSoftKeyboardVisible: Boolean): Boolean =
        visible && !isSoftKeyboardVisible
}
