/*
 * Reconciles locally stored card provisioning records with the card statuses reported by the data
 * provider. sync() walks the stored map and asks for each card instance's current status.
 * Depending on that status it removes the entry, leaves it alone, or writes the new status back
 * through the provider. If the anyRemoved flag is still set after the loop, it saves the map and
 * notifies the listeners on a main-thread coroutine. Log text comes from decodeString, which
 * transforms characters of charTable through three reflectively loaded methods kept in a shared
 * cache.
 */
package app.wallet2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider
import com.strings.support.IndexCounter
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import loader.ReflectiveLoader

class CardStatusSync(
    private val provider: OrigoWalletDataProvider,
    private val listeners: List<OrigoWalletCardStatusListener>
) {

    suspend fun sync() {
        // All reconciliation depends on provider.r() returning true; otherwise the method only
        // logs and advances a counter.
        if (provider.r()) {
            val provisionMap = OrigoWalletDataProvider.k()
            OrigoWalletDataProvider.q().debug(decodeString((27529 - View.resolveSizeAndState(0, 0, 0)).toChar(), TextUtils.getTrimmedLength(""), TextUtils.indexOf("", "", 0, 0) + 15).intern() + provisionMap.size)
            var anyRemoved = false
            // Entries are dropped through iterator.remove() rather than through the map, so the
            // map can be changed while it is being walked.
            val iterator = provisionMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // The card instance id taken from the stored provisioning data is the only input
                // used to query the current status.
                val cardInstanceId = entry.value.provisioningData.googleWallet.cardInstanceId
                val status: CardStatus = OrigoWalletDataProvider.f(cardInstanceId)
                OrigoWalletDataProvider.q().debug(decodeString((Color.rgb(0, 0, 0) + 16789356).toChar(), TextUtils.getCapsMode("", 0, 0) + 15, (ViewConfiguration.getTapTimeout() shr 16) + 14).intern() + status.name)
                if (status == CardStatus.REVOKED) {
                    // Revoked entries are removed on both parity paths, for example syncTock 1
                    // gives tick 62, which is even, so the entry is removed at 46 and the flag is
                    // set; an odd tick removes the entry but clears the flag.
                    val tick = syncTock + 61
                    syncTick = tick % 128
                    if (tick % 2 != 0) {
                        iterator.remove()
                        anyRemoved = false
                        continue
                    }
                    iterator.remove()
                } else {
                    val value = entry.value
                    val before = OrigoWalletDataProvider.r + 107
                    OrigoWalletDataProvider.q = before % 128
                    // The boolean from e(value) picks the branch: false leads to the
                    // keep-or-remove check, true leads to the status update.
                    val fresh = OrigoWalletDataProvider.e(value)
                    val after = OrigoWalletDataProvider.q + 5
                    OrigoWalletDataProvider.r = after % 128
                    // An even sum ends sync() with NullPointerException before the entry is
                    // handled.
                    if (after % 2 == 0) {
                        throw NullPointerException()
                    }
                    // When e(value) returns false, an ACTIVE entry is kept unchanged and any other
                    // status removes it.
                    if (!fresh) {
                        if (status == CardStatus.ACTIVE) {
                            continue
                        }
                        iterator.remove()
                    } else {
                        val tick = syncTock + 31
                        syncTick = tick % 128
                        // Entries whose reported status is PROVISION_NOT_INITIATED, or matches the
                        // stored cardStatus, are only logged and left untouched.
                        if (status == CardStatus.PROVISION_NOT_INITIATED ||
                                entry.value.cardStatus == status) {
                            OrigoWalletDataProvider.q().debug(decodeString(Drawable.resolveOpacity(0, 0).toChar(), 29 - (ViewConfiguration.getFadingEdgeLength() shr 16), 13 - Color.argb(0, 0, 0, 0)).intern() + cardInstanceId)
                            continue
                        }
                        // Both parity paths store the new status and persist it with h(provider,
                        // key, entry); they differ only in that the even path clears the flag
                        // instead of setting it.
                        val next = syncTick + 5
                        syncTock = next % 128
                        if (next % 2 == 0) {
                            entry.value.cardStatus = status
                            OrigoWalletDataProvider.h(provider, entry.key, entry.value)
                            anyRemoved = false
                            continue
                        }
                        entry.value.cardStatus = status
                        OrigoWalletDataProvider.h(provider, entry.key, entry.value)
                    }
                }
                // Reached only after a removal or an update; continue statements skip it.
                anyRemoved = true
            }

            // Logs the map size after the pass, for comparison with the size logged before it.
            OrigoWalletDataProvider.q().debug(decodeString((1 - android.os.Process.getElapsedCpuTime().sign).toChar(), 43 - ViewConfiguration.getZoomControlsTimeout().sign, Gravity.getAbsoluteGravity(0, 0) + 18).intern() + provisionMap.size)

            if (anyRemoved) {
                val before = OrigoWalletDataProvider.r + 123
                OrigoWalletDataProvider.q = before % 128
                // d(provisionMap) writes the reconciled map back before any listener is told.
                OrigoWalletDataProvider.d(provisionMap)
                val after = OrigoWalletDataProvider.r + 15
                OrigoWalletDataProvider.q = after % 128
                if (after % 2 != 0) {
                    throw NullPointerException()
                }
                val complexToFloat = TypedValue.complexToFloat(0)
                val floatSign = if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1
                OrigoWalletDataProvider.q().debug(decodeString(TextUtils.getTrimmedLength("").toChar(), 60 - floatSign, (ViewConfiguration.getScrollDefaultDelay() shr 16) + 22).intern())
                // A fresh MainScope is launched without being awaited, so sync() can return before
                // any listener runs.
                MainScope().launch {
                    val tick = notifyTick + 67
                    notifyTock = tick % 128
                    OrigoWalletDataProvider.a()
                    val listenerIterator = listeners.iterator()
                    // The iterator already exists when the parity check runs; an even tick throws
                    // inside the coroutine, so no listener is called.
                    if (tick % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    while (listenerIterator.hasNext()) {
                        // Listeners are called in list order; with an empty list only
                        // OrigoWalletDataProvider.a() runs.
                        listenerIterator.next().a()
                        val next = notifyTick + 21
                        notifyTock = next % 128
                    }
                }
            } else {
                OrigoWalletDataProvider.q().debug(decodeString((View.resolveSizeAndState(0, 0, 0) + 46096).toChar(), View.MeasureSpec.getSize(0) + 82, 24 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern())
            }
        } else {
            OrigoWalletDataProvider.q().debug(decodeString((KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(), 106 - TextUtils.indexOf("", ""), 26 - Drawable.resolveOpacity(0, 0)).intern())
            val tick = syncTick + 95
            syncTock = tick % 128
        }
    }

    /**
     * Each counter is updated as (other + constant) % 128, so it stays within 0..127; all
     * instances share these values without synchronization.
     */
    companion object {
        var decodeTick = 0
        var decodeTock = 1
        var syncTick = 0
        var syncTock = 1
        var notifyTick = 0
        var notifyTock = 1

        private var nameTable: ByteArray? = byteArrayOf()
        private val charTable = CharArray(0)
        private const val CHAR_KEY = -3238558970303072964L

        // Decodes a string from the character table using reflectively loaded helpers.
        fun decodeString(key: Char, offset: Int, length: Int): String {
            // The first pass fills values with one scrambled long per position, read from
            // charTable[offset + position]. The second pass narrows each value to a Char. offset +
            // length must stay within charTable. counter.index is advanced only by advanceMethod,
            // so both loops end only if that method increments it.
            val counter = IndexCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val tick = decodeTock + 89
                decodeTick = tick % 128
                val encoded = charTable[offset + position]
                // unwrapped turns a failed reflective call into its underlying cause instead of
                // the wrapper exception.
                val code = unwrapped { charToLongMethod().invoke(null, encoded.code) } as Long
                val position64 = counter.index.toLong()
                val scrambled = unwrapped { scrambleMethod().invoke(null, code, position64, CHAR_KEY, key.code) } as Long
                values[position] = scrambled
                unwrapped { advanceMethod().invoke(null, counter, counter) }
            }
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val tick = decodeTick + 113
                decodeTock = tick % 128
                // toInt().toChar() keeps only the low 16 bits of each scrambled value.
                chars[position] = values[position].toInt().toChar()
                unwrapped { advanceMethod().invoke(null, counter, counter) }
                if (tick % 2 == 0) {
                    throw NullPointerException()
                }
                val next = decodeTock + 83
                decodeTick = next % 128
            }
            return String(chars)
        }

        /**
         * Produces size * 2 + 1 bytes. The first byte is first * 3 + 100, and each later byte
         * subtracts nameTable[index] from the previous value. For example, size 0 gives length 1,
         * so the result is the single byte 100 and nameTable is never read.
         */
        fun decodeName(first: Byte, second: Byte, size: Short): String {
            var value = first * 3 + 100
            var index = 4 - second * 4
            val length = size * 2 + 1
            val bytes = ByteArray(length)
            val table = nameTable
            var pos: Int
            // With no table, the starting value is negated and offset by the start index, and the
            // index moves one step further.
            if (table == null) {
                value = -value + index
                index++
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                val next = pos + 1
                bytes[pos] = value.toByte()
                if (next == length) {
                    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    return java.lang.String(bytes, 0).toString()
                }
                value = -table!![index] + value
                index++
                pos = next
            }
        }

        // Rethrows the cause of a failed reflective call, if there is one.
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // A throwable without a cause is rethrown as it is.
                throw e.cause ?: e
            }

        @Suppress("UNCHECKED_CAST")
        private fun methodCache(): MutableMap<Any, Any> = ReflectiveLoader.methodCache as MutableMap<Any, Any>

        /**
         * Loads the owner class and looks up the method only on the first call; later calls return
         * the cached Method. The check and the store are not atomic, so concurrent first calls may
         * each perform the lookup.
         */
        private fun charToLongMethod(): Method {
            val cache = methodCache()
            var method = cache[-719734517]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 923, 20 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>
                method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                cache[-719734517] = method
            }
            return method as Method
        }

        private fun scrambleMethod(): Method {
            val cache = methodCache()
            var method = cache[-1040197129]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass((View.MeasureSpec.makeMeasureSpec(0, 0) + 13594).toChar(), View.combineMeasuredStates(0, 0), TextUtils.lastIndexOf("", '0', 0) + 18) as Class<*>
                val longType = Long::class.javaPrimitiveType
                // The parameter list (long, long, long, int) matches the arguments passed at the
                // scramble call in decodeString.
                method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                cache[-1040197129] = method
            }
            return method as Method
        }

        private fun advanceMethod(): Method {
            val cache = methodCache()
            var method = cache[-1536256189]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass((30530 - TextUtils.indexOf("", "", 0, 0)).toChar(), 1138 - TextUtils.lastIndexOf("", '0', 0, 0), 20 - Gravity.getAbsoluteGravity(0, 0)) as Class<*>
                // Two Object parameters; decodeString passes the same IndexCounter as both
                // arguments.
                method = owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                cache[-1536256189] = method
            }
            return method as Method
        }
    }
}
