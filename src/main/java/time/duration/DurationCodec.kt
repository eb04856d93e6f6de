package time.duration

import ranges.Ranges
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

@PublishedApi
internal object DurationCodec {

    /** Packs a millisecond value; the set low bit marks the millisecond form. */
    @PublishedApi
    internal fun packed(
        BufLenValue: Long,
    ): Long {
        // Example: 5 ms packs to (5 shl 1) + 1 = 11.
        return (BufLenValue shl 1) + 1L
    }

    @PublishedApi
    internal fun packedWithUnit(l: Long, unit: DurationUnit): Long {
        val max = DurationUnits.convert(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
        // Outside this range the nanosecond count would exceed the limit, so clamped milliseconds
        // are stored instead.
        return if (l in -max..max) {
            val ns = DurationUnits.convert(l, unit, DurationUnit.NANOSECONDS)
            // Nanosecond form keeps the low bit clear
            ns shl 1
        } else {
            val ms = DurationUnit.MILLISECONDS.toTimeUnit().convert(l, unit.toTimeUnit())
            packed(Ranges.clampMillis(ms))
        }
    }

}
