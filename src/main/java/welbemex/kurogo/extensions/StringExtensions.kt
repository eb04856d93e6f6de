package welbemex.kurogo.extensions

/**
 * Returns null if the given CharSequence is null or contains only white-space characters.
 */
fun <S : CharSequence> S?.nullIfBlank(): S? = if (this.isNullOrBlank()) null else this

/**
 * Gives false when no prefixes are passed. An empty prefix matches every string.
 */
fun String.startsWithAny(vararg prefix: CharSequence) = prefix.any { startsWith(it) }
