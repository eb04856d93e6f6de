/*
 * Returns System.currentTimeMillis as epoch milliseconds without reading the container.
 */
package app.ui

/** Reference to [AppContainer]'s `getCurrentTimestampMillis`. */
class TimestampFunction(private val receiver: AppContainer) : Function0<Long> {
    override fun invoke(): Long = System.currentTimeMillis().toLong()
}
