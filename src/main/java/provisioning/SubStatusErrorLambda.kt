/*
 * Turns the header of a failed provisioning response into the next step. A matching sub-status
 * restarts provisioning; other sub-statuses clear the stored environment and report a specific
 * SetupStatus to the optional callback. invoke compares subStatusCode against strings produced at
 * run time by decodeBlocks, and a missing header or an unmatched code ends in UNKNOWN_ERROR.
 * decodeBlocks runs a 16-round block routine over pairs of 32-bit values, using round keys
 * prepared from subkeyTable and steps looked up reflectively and cached in ReflectiveLoader.cache.
 * buildBlockMethodName supplies the looked-up method names.
 */
package provisioning

import android.graphics.Color
import android.graphics.PointF
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.BlockDecodeState
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import loader.ReflectiveLoader
import java.lang.reflect.Method

/**
 * Created by handleErrorResponse with a possibly null header and launched on the main scope.
 */
class SubStatusErrorLambda(private val header: ResponseHeader?,
                           private val impl: OrigoMobileKeysImpl,
                           private val callback: OrigoEndPointSetupCallback?) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // A missing header reports UNKNOWN_ERROR and returns without clearing the stored
        // environment, unlike the unmatched-code branch below.
        val responseHeader = header ?: run {
            reportUnknownError()
            return
        }
        // subStatusCode may be null; == and when then match none of the decoded strings.
        val subStatus = responseHeader.subStatusCode

        // Every comparison decodes its string again each time invoke runs. This one match restarts
        // provisioning and calls neither the callback nor the environment clear.
        if (subStatus == decodeBlocks(intArrayOf(), 66 - AndroidCharacter.getMirror('0').code).intern()) {
            impl.initProvision()
        } else {
            // Any other sub-status, including an unmatched or null one, clears the stored
            // environment before anything is reported.
            impl.clearLastStoredEnvironment()
            // Inside with, this is subStatus; the branches are tried top to bottom and the first
            // equal string wins.
            with(subStatus) {
                when (this) {
                    // Each branch reports one fixed SetupStatus, and only when a callback exists;
                    // with none, the environment is still cleared.
                    decodeBlocks(intArrayOf(), 23 - TextUtils.lastIndexOf("", '0', 0)).intern() -> {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED))
                        }
                    }
                    decodeBlocks(intArrayOf(), 22 - TextUtils.getOffsetBefore("", 0)).intern() -> {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.INVALID_ISSUANCE_TOKEN))
                        }
                    }
                    decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22).intern() -> {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.INVALID_APPLICATION_ID))
                        }
                    }
                    decodeBlocks(intArrayOf(), 22 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern() -> {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.ISSUANCE_TOKEN_EXPIRED))
                        }
                    }
                    decodeBlocks(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 20).intern() -> {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.UNSUPPORTED_REQUEST))
                        }
                    }
                    else -> {
                        // Unmatched sub-statuses reach here after the environment has already been
                        // cleared.
                        reportUnknownError()
                    }
                }
            }
        }
    }

    /**
     * A null callback makes this a no-op.
     */
    private fun reportUnknownError() {
        if (callback != null) {
            callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR))
        }
    }

    companion object {
        /**
         * Read by buildBlockMethodName only when a name longer than one byte is produced.
         */
        val blockNameBytes: ByteArray? = byteArrayOf()
        /**
         * The round keys come from this table; decodeBlocks reads entries 16 and 17, so it needs
         * at least 18 entries.
         */
        val subkeyTable: IntArray? = intArrayOf()

        // Decodes an obfuscated string stored as 32-bit blocks using a 16-round Feistel network.
        fun decodeBlocks(encoded: IntArray, length: Int): String {
            val state = BlockDecodeState()
            val block = CharArray(4)
            // Each input Int yields two 16-bit chars, so the output holds twice as many chars as
            // there are input values.
            val decoded = CharArray(encoded.size * 2)
            var keys = subkeyTable
            val transformed: IntArray?
            if (keys != null) {
                transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    transformed[index] = try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-912037765]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                    TextUtils.indexOf("", "").toChar(),
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 1199,
                                    PointF.length(0.0f, 0.0f).compareTo(0.0f) + 20
                            ) as Class<*>
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = type.getMethod(
                                    buildBlockMethodName(zero, zero.toInt(), one.toShort()),
                                    Int::class.javaPrimitiveType
                            )
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
            } else {
                transformed = keys
            }
            // keyCount is the number of entries copied into roundKeys.
            val keyCount = transformed!!.size
            val roundKeys = IntArray(keyCount)
            // The same per-key transform runs again, and its results, stored back into keys,
            // become the round keys.
            if (keys != null) {
                val replaced = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    replaced[index] = try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-912037765]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    Color.alpha(0) + 1199,
                                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 19
                            ) as Class<*>
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = type.getMethod(
                                    buildBlockMethodName(zero, zero.toInt(), one.toShort()),
                                    Int::class.javaPrimitiveType
                            )
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                keys = replaced
            }
            // roundKeys is a separate copy, so reordering it leaves subkeyTable untouched.
            System.arraycopy(keys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Two input Ints form one block per step, so encoded must have an even length;
            // state.index counts Ints.
            while (state.index < encoded.size) {
                var position = state.index
                val first = encoded[position]
                // Splits each Int into high and low 16-bit chars: for example, 0x00410042 gives
                // 0x0041 then 0x0042.
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                position++
                val second = encoded[position]
                block[2] = (second shr 16).toChar()
                block[3] = second.toChar()
                // Rebuilding the halves from the chars gives back the original Int bit patterns.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseKeys is called on the same array before and after the rounds of each
                // block.
                BlockDecodeState.reverseKeys(roundKeys)
                for (round in 0 until 16) {
                    // Each round XORs the left half with its round key, applies roundFunction and
                    // passes the result to a reflective step. That step's output becomes the new
                    // right half, while the old right half becomes the left.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockDecodeState.roundFunction(state.left)
                    val next = try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-290645099]
                        if (method == null) {
                            method = (ReflectiveLoader.loadClass(
                                    (52673 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toChar(),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1272,
                                    17 - View.getDefaultSize(0, 0)
                            ) as Class<*>).getMethod(
                                    "",
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java
                            )
                            cache.put(-290645099, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    state.left = state.right
                    state.right = next
                }
                val left = state.left
                val right = state.right
                // After the rounds the halves are swapped back and whitened with round keys 16 and
                // 17.
                val newRight = left xor roundKeys[16]
                state.right = newRight
                val newLeft = roundKeys[17] xor right
                state.left = newLeft
                // ushr keeps the top 16 bits unsigned when splitting the halves into chars.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockDecodeState.reverseKeys(roundKeys)
                // Each block of two Ints fills four chars, so the output offset is twice the Int
                // index.
                val offset = state.index * 2
                decoded[offset] = block[0]
                decoded[offset + 1] = block[1]
                decoded[offset + 2] = block[2]
                decoded[offset + 3] = block[3]
                try {
                    val cache = ReflectiveLoader.cache
                    var method = cache[-1411366379]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                                (63477 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                848 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 18
                        ) as Class<*>
                        val zero: Byte = 0
                        method = type.getMethod(
                                buildBlockMethodName(zero, zero.toInt(), zero.toShort()),
                                Any::class.java,
                                Any::class.java
                        )
                        cache.put(-1411366379, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Returns only the first length chars, so length must not exceed twice encoded.size.
            return String(decoded, 0, length)
        }

        // Builds the name of a reflectively looked-up method from the name table.
        fun buildBlockMethodName(offset: Byte, count: Int, seed: Short): String {
            // The name is 1-2*count bytes long, so a count of 0 gives a single byte.
            val doubled = count * 2
            // The first byte is seed+65, and keyIndex starts at offset*2+4.
            var value = seed + 65
            var keyIndex = offset * 2 + 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            val keys = blockNameBytes
            var index = -1
            // Only a null table changes the start: it moves keyIndex by one and sets value to last
            // minus value.
            if (keys == null) {
                keyIndex++
                value = last + -value
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // With count 0, last is 0, so the first byte is also the last and blockNameBytes
                // is never read.
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte subtracts the next table entry from the previous value.
                val key = keys!![keyIndex]
                keyIndex++
                value += -key
            }
        }
    }
}
