package app.buffer

import java.io.EOFException
import okio.Buffer
import okio.Options
import okio.Segment

@Throws(EOFException::class)
internal fun Buffer.readUtf8LineStrict(limit: Long): String {
    if (limit > 0L && this[limit - 1L] == '\r'.code.toByte()) {
        val result = readString(limit - 1L, Charsets.UTF_8)
        skip(2L)
        return result
    } else {
        val line = readString(limit, Charsets.UTF_8)
        skip(1L)
        return line
    }
}

internal val HEX_DIGITS = "0123456789abcdef".toByteArray(charset = Charsets.UTF_8)

/**
 * Returns the index of a value in `options` that is a prefix of this buffer.
 * Returns -1 if no value in `options` is a prefix of this buffer, and
 * `selectTruncated` is false. If `selectTruncated` is true, this returns -2 if none
 * of the options match and this buffer is exhausted.
 */
internal fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean): Int {
    val head = head ?: return if (!selectTruncated) -1 else -2

    var s: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var prefixIndex = -1
    var trieIndex = 0

    trieLoop@ while (true) {
        val node = trie[trieIndex++]

        val prefixIndex2 = trie[trieIndex++]
        if (prefixIndex2 != -1) {
            prefixIndex = prefixIndex2
        }

        if (s == null) {
            break@trieLoop
        }

        if (node < 0) {
            // Scan: the next -node bytes must all match the trie.
            val branchCount = -1 * node
            val trieLimit = trieIndex + branchCount

            while (true) {
                val c = data[pos++].toInt() and 0xff
                if (c != trie[trieIndex++]) return prefixIndex // No match.

                val scanComplete = trieIndex == trieLimit
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    data = s.data
                    limit = s.limit
                    if (s === head) {
                        if (!scanComplete) break@trieLoop // Buffer exhausted before the scan completed.
                        s = null // No more segments.
                    }
                }
                if (scanComplete) {
                    val r = trie[trieIndex]
                    if (r >= 0) return r
                    trieIndex = -r
                    break
                }
            }
        } else {
            // Select: find the next byte among the trie's choices, or fail fast otherwise.
            val c = data[pos++].toInt() and 0xff
            val scanLimit = trieIndex + node
            while (true) {
                if (trieIndex == scanLimit) return prefixIndex // No match.
                if (c == trie[trieIndex]) {
                    break
                }
                trieIndex++
            }
            val r = trie[trieIndex + node]
            if (pos == limit) {
                // Consumed this segment; advance to the next one.
                s = s.next!!
                pos = s.pos
                data = s.data
                limit = s.limit
                if (s === head) {
                    s = null
                }
            }
            if (r >= 0) return r

            trieIndex = -r
            continue@trieLoop
        }
    }

    return if (selectTruncated) -2 else prefixIndex
}
