/*
 * Turns each map entry into bytes, passes them in entry order to one j_2 instance, reads 32 bytes
 * back and encodes them as a string; the join helpers use the receiver text as the separator.
 */
package app.keystore

import bg.j_2
import rh.f_2
import sh.a_2

/**
 * Feeds each transformed entry into a digest and returns the encoded 32-byte result.
 */
internal fun <K, V> Map<K, V>.digestEntries(
    transform: (Map.Entry<K, V>) -> ByteArray = { (it.key.toString() + "" + it.value).toByteArray(Charsets.UTF_8) }
): String {
    val digest = j_2()
    for (entry in entries) {
        val bytes = transform(entry)
        digest.c(0, bytes, bytes.size)
    }
    val out = ByteArray(32)
    // Reads into out only after every entry has been passed in.
    digest.b(0, out)
    return f_2.a(a_2.b(out, 32))
}

internal fun <T> CharSequence.joinElements(
    iterable: Iterable<T>,
    transform: ((T) -> String)? = { "$it" }
): String {
    // For example, ", ".joinWith(listOf(1, 2)) gives "1, 2".
    return iterable.joinToString(
        separator = this,
        transform = transform
    )
}

internal fun <T> CharSequence.joinWith(
    iterable: Iterable<T>
): String = joinElements(iterable)

internal fun <K, V> Map<K, V>.digestMap() = digestEntries()
