/*
 * Action that does nothing; the default execute callback for ExecuteAction.
 */
package app.binding

object NoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
