/*
 * Uses the locale argument as the format pattern, applied to args cut or null-padded to
 * seedLength.
 */
package app.core

object StringFormatter {
    @JvmStatic
    fun formatString(
        args: Array<out Any?>,
        seedLength: Int,
        locale: String,
        @Suppress("UNUSED_PARAMETER") unused: String
    ): String {
        return locale.format(*args.copyOf(seedLength))
    }
}
