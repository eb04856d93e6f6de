/*
 * Runs cleanup on the container's settings, which are fetched again each time it is invoked.
 */
package app.ui

internal class CleanupLambda(
    private val controller: AppContainer
) : () -> Unit {
    override fun invoke() {
        controller.getSettings().cleanup()
    }
}
