/*
 * Compares two dotted versions part by part, treating missing parts as 0, and returns the first
 * nonzero difference.
 */
package app.nordara

/** Orders dotted version strings by their numeric parts: "1.10" comes after "1.9". */
object VersionComparator {
    /** Negative, zero or positive as [a] is below, equal to or above [b]; null counts as "0". */
    @JvmStatic
    fun compare(a: String?, b: String?): Int {
        // A part that is not a whole number, such as "3b" or the empty part in "1..2", counts as
        // 0.
        val left = (a ?: "0").split('.').map { it.trim().toIntOrNull() ?: 0 }
        val right = (b ?: "0").split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            // For example, "1.2" against "1.2.0" pads the left side with 0 and returns 0, and
            // "1.10" against "1.9" returns 10 - 9 = 1.
            val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
