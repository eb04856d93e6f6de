/*
 * Handles an endpoint-setup error given to the wallet health callback. It either restarts
 * provisioning for the user or passes a built string to wallet.a, and then it finishes the wallet.
 * A non-empty userId takes the first path, through the keys object from a_2.b. Otherwise the text
 * comes from charTable, a byte array and an int derived from magicNumber. Each transformation goes
 * through a static method loaded by reflection and cached in ReflectiveLoader.methodCache.
 * Companion counters advance modulo 128 on every call, and their parity decides which branch of
 * several checks runs, so the outcome depends on earlier calls.
 */
package provisioning2

import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import com.decoder.cursor.CharCursor
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.a_2
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback
import kotlin.jvm.internal.Intrinsics
import loader.ReflectiveLoader
import java.lang.reflect.Method

class WalletProvisioningCallback : OrigoWalletHealthCallback {
    /**
     * Must be set before a is called, because both normal exits dereference it with !!. wSA reads
     * it once, so a later reassignment does not affect a call in progress.
     */
    @JvmField
    var wallet: a_2? = null

    override fun a(errorResponse: OrigoEndpointSetupErrorResponse, userId: String?) {
        // Worked example from the initial counters (callCycle 0, callCycleNext 1): entryStep is
        // 17, callCycleNext becomes 17 and entryParity is 1. With a non-null userId, checkStep is
        // 60 and keysStep is 127, so both checks pass on to the provisioning call.
        val entryStep = callCycle + 17
        callCycleNext = entryStep % 128
        val entryParity = entryStep % 2
        val wSA = wallet
        // return@run leaves only this block, so a null or empty userId falls through to the
        // text-building code below rather than leaving a.
        run {
            if (entryParity == 0) {
                val zero = 7 / 0
                if (userId == null) return@run
            } else {
                if (userId == null) return@run
            }
            val checkStep = callCycleNext + 43
            callCycle = checkStep % 128
            if (checkStep % 2 != 0) {
                throw NullPointerException()
            }
            if (userId.length != 0) {
                val keysStep = callCycle + 67
                callCycleNext = keysStep % 128
                if (keysStep % 2 == 0) {
                    a_2.b(wSA)
                    throw NullPointerException()
                }
                // Null keys raise UninitializedPropertyAccessException, so the !! below is reached
                // only with a value.
                val keys: OrigoMobileKeysImpl? = a_2.b(wSA)
                if (keys == null) {
                    val missingStep = callCycleNext + 67
                    callCycle = missingStep % 128
                    if (missingStep % 2 != 0) {
                        Intrinsics.throwUninitializedPropertyAccessException("")
                        throw NullPointerException()
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("")
                }
                // Provisioning restarts for this user and the wallet finishes; return skips the
                // text path entirely.
                keys!!.reInitiateWalletProvisioning(userId)
                wSA!!.finish()
                return
            }
        }

        // No usable id: decode the message for the wallet screen instead
        val offset = TextUtils.getOffsetBefore("", 0) + 127
        val bytes = "".toByteArray(charset("ISO-8859-1"))
        val cursor = CharCursor()
        // Each char of charTable is replaced by the result of a static Int-taking method, which
        // gives a new table of the same length.
        var table: CharArray? = charTable
        if (table != null) {
            val tableStep = decodeCycleNext + 75
            decodeCycle = tableStep % 128
            val length = table.size
            val decoded = CharArray(length)
            val sizeStep = decodeCycle + 101
            decodeCycleNext = sizeStep % 128
            var index = 0
            while (index < length) {
                val charStep = decodeCycleNext + 73
                decodeCycle = charStep % 128
                val ch = table[index]
                val charValue: Char = try {
                    val args = arrayOf<Any?>(ch.code)
                    // Resolved methods are cached under a fixed key for each call site, so the
                    // class load and the name lookup happen only on the first call.
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-2026366502]
                    if (method == null) {
                        val position = TextUtils.indexOf("", "", 0, 0) + 1139
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val loaded = ReflectiveLoader.loadClass(
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 30529).toChar(),
                            position,
                            20 - TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>
                        val zeroByte: Byte = 0
                        val count = zeroByte
                        val name = arrayOfNulls<Any>(1)
                        // decodeToString returns nothing; it fills name[0] with the method name
                        // that getMethod looks up.
                        decodeToString(count, zeroByte.toInt(), count.toInt(), name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-2026366502] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown errors in InvocationTargetException; rethrowing
                    // the cause surfaces the method's own exception, while failures such as a
                    // missing method are rethrown as they are.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decoded[index] = charValue
                index++
                val nextStep = decodeCycle + 71
                decodeCycleNext = nextStep % 128
            }
            table = decoded
        }

        val seedValue = magicNumber
        // intValue is subtracted from every output char below, so it shifts each table entry that
        // is looked up.
        val intValue: Int = try {
            val args = arrayOf<Any?>(seedValue)
            val cache = ReflectiveLoader.methodCache
            var method = cache[183707916]
            if (method == null) {
                val position = 692 - TextUtils.indexOf("", "", 0)
                val loaded = ReflectiveLoader.loadClass(
                    (48 - AndroidCharacter.getMirror('0').code).toChar(),
                    position,
                    19 - ((Process.getThreadPriority(0) + 20) shr 6)
                ) as Class<*>
                val zeroByte: Byte = 0
                val count = zeroByte
                val name = arrayOfNulls<Any>(1)
                decodeToString(count, zeroByte.toInt(), (count + 3).toByte().toInt(), name)
                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                cache[183707916] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }

        if (!source) {
            if (!enabled) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
        val resultStep = decodeCycle + 15
        decodeCycleNext = resultStep % 128
        val result: CharArray
        if (resultStep % 2 == 0) {
            cursor.length = bytes.size
            result = CharArray(cursor.length)
        } else {
            cursor.length = bytes.size
            result = CharArray(cursor.length)
        }
        cursor.index = 0
        // The loop ends only when cursor.index reaches cursor.length. Nothing in this block
        // changes cursor.index except the reflective call that receives cursor twice, and continue
        // goes back to read it again.
        while (true) {
            val index = cursor.index
            var length = cursor.length
            if (index < length) {
                val step = decodeCycleNext + 49
                decodeCycle = step % 128
                // Chars are written front to back while bytes are read back to front: after
                // length--, length - index selects bytes[size - 1 - index], so the output is
                // reversed; each byte plus offset indexes the table.
                length--
                result[index] = (table!![bytes[length - index] + offset].code - intValue).toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-772263404]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val position = 1061 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val loaded = ReflectiveLoader.loadClass(
                            (13859 - KeyEvent.normalizeMetaState(0)).toChar(),
                            position,
                            19 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>
                        val zeroByte: Byte = 0
                        val count = zeroByte
                        val name = arrayOfNulls<Any>(1)
                        decodeToString(count, zeroByte.toInt(), (count + 2).toByte().toInt(), name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-772263404] = method
                    }
                    (method as Method).invoke(null, *args)
                    continue
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // intern returns the pooled canonical instance of the built text before it goes to
            // wallet.a.
            val text = String(result).intern()
            // a_2.i and a_2.j are shared fields advanced modulo 128 around the call, like this
            // class's counters.
            val walletStep = a_2.i + 27
            a_2.j = walletStep % 128
            wSA!!.a(text)
            val nextWalletStep = a_2.j + 71
            a_2.i = nextWalletStep % 128
            break
        }
        wSA!!.finish()
    }

    companion object {
        @JvmField
        var decodeBytes: ByteArray? = null

        /**
         * Runs after decodeBytes is first set to null, so decodeBytes is assigned before any
         * decodeToString call can read it.
         */
        init {
            initDecodeBytes()
        }

        /**
         * These counters are shared by every instance; each step adds a constant and keeps the
         * value in 0..127.
         */
        @JvmField
        var decodeCycle = 0

        @JvmField
        var decodeCycleNext = 1

        @JvmField
        var callCycle = 0

        @JvmField
        var callCycleNext = 1

        const val magicNumber = 1717511321

        @JvmField
        val enabled = true

        @JvmField
        val charTable = CharArray(0)

        @JvmField
        val source = true

        /**
         * Builds count * 4 + 1 bytes. Each step stores value and then subtracts the next
         * decodeBytes entry, and the bytes become an ISO-8859-1 string in result[0]. With count 0,
         * as every caller here passes, one byte is stored and the method returns before reading
         * decodeBytes.
         */
        @JvmStatic
        fun decodeToString(count: Byte, start: Int, seed: Int, result: Array<Any?>) {
            var value = 111 - seed
            var position = start * 4 + 4
            val last = count * 4
            val data = ByteArray(last + 1)
            val table = decodeBytes
            var index: Int
            if (table == null) {
                value = position + -last
                index = 0
                position++
            } else {
                index = 0
            }
            while (true) {
                data[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    result[0] = String(data, Charsets.ISO_8859_1)
                    return
                }
                value += -table!![position]
                index = next
                position++
            }
        }

        @JvmStatic
        fun initDecodeBytes() {
            // Sets decodeBytes to a non-null array, so decodeToString takes the branch that keeps
            // the value derived from seed.
            decodeBytes = byteArrayOf()
        }
    }

}
