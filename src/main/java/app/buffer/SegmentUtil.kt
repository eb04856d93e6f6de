/*
 * Finds the segment that holds byte offset by binary-searching directory for offset + 1. For
 * example, with directory 3, 7, offset 3 searches 4 and returns the insertion point 1.
 */
package app.buffer

import okio.SegmentedByteString

internal fun SegmentedByteString.getSegmentIndex(offset: Int): Int {
    val rawSearch = offset + 1
    var low = 0
    var high = segments.size - 1

    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = directory[mid]

        when {
            midVal < rawSearch -> low = mid + 1
            midVal > rawSearch -> high = mid - 1
            else -> return mid
        }
    }
    // Not found: the insertion point is the segment index.
    return low
}
