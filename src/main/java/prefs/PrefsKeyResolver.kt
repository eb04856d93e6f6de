/*
 * Every call throws IllegalStateException whatever its arguments, so callers get no name and out
 * is left untouched.
 */
package prefs

/**
 * Resolves the hidden names of the keys SDK's preferences into out[0]. The table they are decoded
 * from is empty in this tree, so this holder has none and resolves nothing.
 */
object PrefsKeyResolver {
    @JvmStatic
    fun resolve(index: Int, data: String, out: Array<Any?>) {
        throw IllegalStateException("hidden string not available")
    }
}
