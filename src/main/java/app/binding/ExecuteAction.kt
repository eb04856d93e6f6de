/*
 * FooterState subtype holding only an execute callback, which defaults to NoOpAction.
 */
package app.binding

class ExecuteAction(
    execute: () -> Unit = NoOpAction
) : FooterState(execute)
