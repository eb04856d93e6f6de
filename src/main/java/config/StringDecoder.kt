/*
 * Its one entry point always throws IllegalStateException, so out is never written and every
 * caller gets the exception instead of a string.
 */
package config

/**
 * Decodes a hidden string of the keys SDK setup into out[0]. The table it is decoded from is empty
 * in this tree, so this holder has none and decodes nothing.
 */
object StringDecoder {
    @JvmStatic
    fun decode(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
        throw IllegalStateException("hidden string not available")
    }
}
