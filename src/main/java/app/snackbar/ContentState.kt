/*
 * Has one method; whatever holds a ContentState calls dismiss to take its message off the screen.
 */
package app.snackbar

/** A message on screen that its holder can take away. */
interface ContentState {
    fun dismiss()
}
