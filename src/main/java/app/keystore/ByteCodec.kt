package app.keystore

import rh.f_2
import sh.a_2

/**
 * Helpers for converting between byte records and their string form.
 */
private fun String.splitLines(): List<String> {
    return split(StringCipher.decode("", (KeySeed.value() xor 0x756ec).toChar(), (KeySeed.value() xor 0x75636).toChar()))
        .dropLastWhile { it.isEmpty() }
}

private fun List<String>.joinLines(): String {
    return joinToString(StringCipher.decode("", (KeySeed.value() xor 0x75654).toChar(), (KeySeed.value() xor 0x75637).toChar()))
}

/**
 * Split a string into records and decode each one into bytes.
 */
internal fun String.parseRecords(): Array<ByteArray> {
    return splitLines().decodeLines()
}

/**
 * Parse UTF-8 encoded records into byte arrays.
 */
internal fun ByteArray.parseBytes(): Array<ByteArray> {
    return String(this).parseRecords()
}

/**
 * Encode byte arrays into UTF-8 bytes.
 */
internal fun Array<ByteArray>.encodeBytes(): ByteArray {
    return formatRecords().toByteArray()
}

internal fun Array<ByteArray>.formatRecords(): String {
    return encodeLines().joinLines()
}

private fun List<String>.decodeLines(): Array<ByteArray> {
    return map { a_2.a(it) }.toTypedArray()
}

private fun Array<ByteArray>.encodeLines(): List<String> {
    return map { f_2.a(a_2.b(it, it.size)) }
}
