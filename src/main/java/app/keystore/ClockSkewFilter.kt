/*
 * Passes credentials through while holding back the latest key record with the time it was stored.
 * Each new record replaces the held one and emits the previous one. A following key request is
 * merged into the held record and consumes it. After each pass, a held record older than the
 * tolerance is appended to the output.
 */
package app.keystore

import java.lang.reflect.InvocationTargetException
import org.slf4j.Logger

internal class ClockSkewFilter(val toleranceMillis: Int = 5_000) : KeyFilter {
    val TAG: Logger = ClockSkewFilter::class.java.adapterFor()
    /**
     * Holds at most one record. refreshRecord sets it, while buildRecord and the expiry check
     * after the loop clear it.
     */
    var cachedEntry: Pair<Long, KeyRecord>? = null

    override fun filterExpired(source: MutableIterable<Credential>): MutableIterable<Credential> {
        val result = mutableListOf<Credential>()
        source.forEach { credential ->
            credential.applyExpiry()?.let { result.add(it) }
        }

        // Clearing the cache before appending means the flushed record is emitted once and not
        // again on the next pass.
        val expiredEntry = cachedEntry
        if (expiredEntry != null && expiredEntry.isExpired()) {
            cachedEntry = null
            return result.plus(expiredEntry.second).toMutableList()
        }

        return result
    }

    private fun Credential.applyExpiry(): Credential? = when (this) {
        is KeyRecord -> refreshRecord()
        is KeyRequest -> buildRecord()
        else -> this
    }

    private fun KeyRequest.buildRecord(): KeyRecord? {
        // The request parts are copied into the held record and the cache is cleared. With no held
        // record, revocationIdentifier is called on the request and it is dropped.
        return cachedEntry?.second?.copy(requestPart1 = requestPart1, requestPart2 = requestPart2)
            ?.also { cachedEntry = null }
            ?: run {
                this.revocationIdentifier()
                null
            }
    }

    private fun Pair<Long, Credential>.isExpired(): Boolean {
        // The current time comes from a static method resolved by reflection.
        val clock = Class.forName(
            StringCipher.decodeTwoKey(
                "",
                (PrimaryMask.value() xor 0x9c699716.toInt()).toChar(),
                (SecondaryMask.value() xor 0x7f185ee1).toChar()
            )
        )
        val nowMethod = clock.getMethod(
            StringCipher.decodeTwoKey(
                "",
                (TertiaryMask.value() xor 0x75655).toChar(),
                (SecondaryMask.value() xor 0x7f185ee3).toChar()
            )
        )
        val now: Long = try {
            nowMethod.invoke(null) as Long
        } catch (e: InvocationTargetException) {
            // The invoked method's own exception is rethrown instead of the reflection wrapper.
            throw e.cause!!
        }
        // With toleranceMillis 5000 and an entry stored at 1000, a time of 6001 counts as expired
        // while 6000 does not.
        return now > first + toleranceMillis
    }

    private fun KeyRecord.refreshRecord(): KeyRecord? {
        val expiredEntry = cachedEntry?.second
        // The current time comes from a static method resolved by reflection.
        val nowMethod = Class.forName(
            StringCipher.decodeTwoKey(
                "",
                (QuaternaryMask.value() xor 0xe746d242.toInt()).toChar(),
                (SecondaryMask.value() xor 0x7f185ee6).toChar()
            )
        ).getMethod(
            StringCipher.decodeThreeKey(
                "",
                (PrimaryMask.value() xor 0x9c6997b0.toInt()).toChar(),
                (SecondaryMask.value() xor 0x7f185e38).toChar(),
                (QuaternaryMask.value() xor 0xe746d24b.toInt()).toChar()
            )
        )
        val now: Long = try {
            nowMethod.invoke(null) as Long
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The incoming record replaces the held one, so each record is emitted one step late: by
        // the next record, a request or expiry.
        cachedEntry = now to this
        return expiredEntry?.also { cacheHit ->
            cacheHit.revocationIdentifier()
        }
    }
}
