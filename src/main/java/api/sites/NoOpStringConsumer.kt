/*
 * A (String) -> Unit callback that ignores every message it receives.
 */
package api.sites

object NoOpStringConsumer : (String) -> Unit {

    override fun invoke(message: String) = Unit

}
