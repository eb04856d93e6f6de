/*
 * Runs a device-integrity check through a method looked up by reflection and provides a shared
 * logger for it. isDeviceCompromised resolves a static method once and caches it in
 * ReflectiveLoader.methodCache under a fixed integer key, rebuilding the method name with
 * decodeName from nameTable; any return value other than 1 counts as compromised. The log message
 * text comes from decryptString, which runs pairs of chars through round calls that are also
 * resolved by reflection. Several helpers rewrite small int counters (checkSeed/checkState,
 * loggerSeed/loggerState) modulo 128, and the GuardHelper init block must fill both name tables
 * before the decoders read them.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.codec.state.DecodeState
import loader.ReflectiveLoader
import app.logging.LoggerCache
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.reflect.Method

abstract class DynamicGuards {
    /**
     * Holds all guard state in its companion: the two name tables, the seed/state counters and the
     * four char keys that decryptString uses.
     */
    class GuardHelper {
        companion object {
            /**
             * Byte deltas that decodeName subtracts one by one; when it is null, decodeName
             * derives its start value from index and size instead.
             */
            @JvmField
            var nameTable: ByteArray? = null

            /**
             * Byte deltas that decodeAltName adds one by one; when it is null, the first byte
             * comes from index and size instead.
             */
            @JvmField
            var altNameTable: ByteArray? = null

            /**
             * Each write in this class reduces the value with % 128; isDeviceCompromised,
             * notifyCallback and dispatchCallback update this counter and checkState.
             */
            @JvmField
            var checkSeed: Int = 0

            @JvmField
            var checkState: Int = 1

            /**
             * Each mix key is XORed with a fixed 64-bit constant and truncated to a char before
             * decryptString uses it, while the round keys go to the round call as plain ints.
             */
            @JvmField
            val firstMixKey: Char = '\ua0eb'

            @JvmField
            val secondRoundKey: Char = '\u2ede'

            @JvmField
            val secondMixKey: Char = '\u9ce1'

            @JvmField
            val firstRoundKey: Char = '\ud6eb'

            /**
             * Fills altNameTable first and then nameTable; both must be set before any decoder
             * dereferences them with !!.
             */
            init {
                initAltNameTable()
                initNameTable()
            }

            @JvmStatic
            fun isDeviceCompromised(context: Context): Boolean {
                // With checkState at 1, checkSeed becomes 34.
                val i = checkState + 33
                checkSeed = i % 128
                var compromised = true
                var result: Int
                // Invokes the check reflectively; a result other than 1 counts as compromised.
                try {
                    val args = arrayOf<Any?>(context, 1, 1)
                    val cache = ReflectiveLoader.methodCache
                    // The resolved Method is stored under this key, so class loading and name
                    // decoding run only on the first call and later calls reuse it.
                    var method: Any? = cache[-603692662]
                    if (method == null) {
                        // MeasureSpec.getMode(0) is 0, so lookup is 103.
                        val lookup = 103 - View.MeasureSpec.getMode(0)
                        val cls = ReflectiveLoader.loadClass(
                            (24742 - KeyEvent.getDeadChar(0, 0)).toChar(), lookup,
                            KeyEvent.keyCodeFromString("") + 19
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val nameOut = arrayOfNulls<Any>(1)
                        // All-zero arguments give decodeName a size of 1, so nameTable is never
                        // read here.
                        decodeName(b1.toInt(), b2, b2.toShort(), nameOut)
                        val name = nameOut[0] as String
                        val intType = Int::class.javaPrimitiveType
                        method = cls.getMethod(name, Context::class.java, intType, intType)
                        cache[-603692662] = method
                    }
                    // Called as a static method (null receiver) with the context and two 1 ints,
                    // and the result must unbox to Int.
                    result = (method as Method).invoke(null, *args) as Int
                    val i2 = checkState + 7
                    checkSeed = i2 % 128
                } catch (e: Throwable) {
                    // Unwraps the reflective wrapper so the underlying error is matched. A missing
                    // native library or class is logged at debug level and becomes result -1,
                    // while any other throwable propagates out of this method.
                    try {
                        throw e.cause ?: e
                    } catch (linkError: UnsatisfiedLinkError) {
                        DynamicGuards.logger().debug(linkError.toString())
                    } catch (classError: NoClassDefFoundError) {
                        DynamicGuards.logger().debug(classError.toString())
                    }
                    result = -1
                }
                // Only an exact 1 means the check passed; both the -1 failure value and any other
                // value return true.
                if (result != 1) {
                    val log = DynamicGuards.logger()
                    val builder = StringBuilder(31)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // The sign of elapsedRealtime adjusts the decoded length: a positive uptime
                    // gives 21 - 1 = 20 chars, and zero gives 21.
                    val length = 21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", length, out)
                    // Logs the decrypted prefix followed by the raw result value.
                    log.debug(builder.append((out[0] as String).intern()).append(result).toString())
                } else {
                    compromised = false
                }
                return compromised
            }

            @JvmStatic
            fun notifyCallback(cb: RootDetectionCallback, pos: Int, i: Int) {
                // Advances one of the two counters, chosen by whether pos equals i, and then
                // always calls onRootDetected on cb; pos and i affect nothing else.
                val i2: Int
                if (pos != i) {
                    i2 = checkState + 71
                    checkSeed = i2 % 128
                } else {
                    i2 = checkSeed + 5
                    checkState = i2 % 128
                }
                cb.onRootDetected()
            }

            @JvmStatic
            fun decodeName(offset: Int, step: Byte, length: Short, out: Array<Any?>) {
                // Builds length*4+1 bytes. The first byte is 98 - offset, and each later byte
                // subtracts nameTable[index] from the previous one. index starts at 3 - step*3 and
                // is incremented before each read, so with step 0 the first delta comes from index
                // 4.
                var value = 98 - offset
                var index = 3 - step * 3
                val size = length * 4 + 1
                val bytes = ByteArray(size)
                val table = nameTable
                var position: Int
                if (table == null) {
                    value = index + -size
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    val next = position + 1
                    bytes[position] = value.toByte()
                    index++
                    if (next == size) {
                        // Each byte is widened as unsigned, so every char falls in 0..255.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    val delta = table!![index]
                    position = next
                    value += -delta
                }
            }

            @JvmStatic
            fun dispatchCallback(cb: RootDetectionCallback, pos: Int, i: Int) {
                // Updates checkState from checkSeed before delegating to notifyCallback with the
                // same arguments.
                val i2 = checkSeed + 5
                checkState = i2 % 128
                val i3 = i2 % 2
                notifyCallback(cb, pos, i)
                if (i3 == 0) {
                    61 / 0
                }
            }

            // 16-round block decryption over pairs of chars; the round function is resolved reflectively.
            @JvmStatic
            fun decryptString(s: String, length: Int, out: Array<Any?>) {
                // Reads the input two chars at a time starting at state.position, so an odd-length
                // input fails on the second read. The result array matches the input length, and
                // only its first length chars are returned.
                val chars = s.toCharArray()
                val state = DecodeState()
                val result = CharArray(chars.size)
                state.position = 0
                val block = CharArray(2)
                while (true) {
                    var index = state.position
                    if (index < chars.size) {
                        block[0] = chars[index]
                        index++
                        block[1] = chars[index]
                        // sum starts at 58224 and drops by 40503 after every round, so it is 17721
                        // after the first round. Each round feeds it into the mix values for both
                        // halves.
                        var sum = 58224
                        for (round in 0 until 16) {
                            val right = block[1]
                            val left = block[0]
                            // mixed combines left + sum with (left shl 4) plus the decoded mix
                            // key. Together with left ushr 5 and the round key it goes to the
                            // reflective round call, which returns the new right half.
                            val mixed = (left.code + sum) xor
                                ((left.code shl 4) + (firstMixKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                            val shifted = left.code ushr 5
                            val roundKey = firstRoundKey
                            val cache = ReflectiveLoader.methodCache
                            val mixedRight: Char = try {
                                val args = arrayOf<Any?>(right.code, mixed, shifted, roundKey.code)
                                // Both halves use the same cache key, so whichever lookup runs
                                // first resolves the method for the other half and for all later
                                // rounds and strings.
                                var method: Any? = cache[-1924546331]
                                if (method == null) {
                                    val lookup = 829 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                    val cls = ReflectiveLoader.loadClass(
                                        (55886 - (Process.myPid() shr 22)).toChar(), lookup,
                                        Color.alpha(0) + 19
                                    ) as Class<*>
                                    val b1: Byte = 0
                                    val b2: Byte = b1
                                    val nameOut = arrayOfNulls<Any>(1)
                                    // Arguments 0, -1 and 0 give decodeAltName a size of 1, so
                                    // altNameTable is not read.
                                    decodeAltName(b1, (b2 - 1).toByte(), b2.toShort(), nameOut)
                                    val name = nameOut[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    method = cls.getMethod(name, intType, intType, intType, intType)
                                    cache[-1924546331] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                // Rethrows the underlying cause, so callers see the round
                                // function's own error rather than the reflective wrapper.
                                throw t.cause ?: t
                            }
                            block[1] = mixedRight
                            val currentLeft = block[0]
                            // The left half is mixed from the freshly updated right half, so the
                            // two calls within a round must stay in this order.
                            val mixed2 = (mixedRight.code + sum) xor
                                ((mixedRight.code shl 4) + (secondMixKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                            val shifted2 = mixedRight.code ushr 5
                            val roundKey2 = secondRoundKey
                            val mixedLeft: Char = try {
                                val args = arrayOf<Any?>(currentLeft.code, mixed2, shifted2, roundKey2.code)
                                var method: Any? = cache[-1924546331]
                                if (method == null) {
                                    val lookup = 829 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                    val cls = ReflectiveLoader.loadClass(
                                        (AndroidCharacter.getMirror('0').code + 55838).toChar(), lookup,
                                        Color.red(0) + 19
                                    ) as Class<*>
                                    val b2: Byte = 0
                                    val b3: Byte = b2
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeAltName(b2, (b3 - 1).toByte(), b3.toShort(), nameOut)
                                    val name = nameOut[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    method = cls.getMethod(name, intType, intType, intType, intType)
                                    cache[-1924546331] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            block[0] = mixedLeft
                            sum -= 40503
                        }
                        // Writes the finished pair back at the block's start position before state
                        // is handed on.
                        val pos = state.position
                        result[pos] = block[0]
                        result[pos + 1] = block[1]
                        try {
                            // Passes the same DecodeState as both arguments to a reflectively
                            // found two-Object method. Nothing else in this method changes
                            // position, which the loop depends on to move forward.
                            val args = arrayOf<Any?>(state, state)
                            val cache = ReflectiveLoader.methodCache
                            var method: Any? = cache[339271358]
                            if (method == null) {
                                val lookup = ((Process.getThreadPriority(0) + 20) shr 6) + 17
                                method = (ReflectiveLoader.loadClass(
                                    (44322 - TextUtils.lastIndexOf("", '0')).toChar(), lookup,
                                    TextUtils.indexOf("", '0', 0, 0) + 18
                                ) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                                cache[339271358] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        // Reached once state.position is at or past the end of the input, and the
                        // first length chars of the result become the output.
                        out[0] = String(result, 0, length)
                        return
                    }
                }
            }

            @JvmStatic
            fun decodeAltName(count: Byte, start: Byte, base: Short, out: Array<Any?>) {
                // Mirrors decodeName but adds deltas instead of subtracting them. size is
                // count*2+1, the first byte is base*4+115, and index starts at start + 4 and is
                // incremented before every read, so the first delta comes from start + 5.
                val size = count * 2 + 1
                var index = start + 4
                var value = base * 4 + 115
                val bytes = ByteArray(size)
                val table = altNameTable
                var position: Int
                if (table == null) {
                    // Without a table, the first byte instead comes from index + size.
                    value = index + size
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    index++
                    val next = position + 1
                    bytes[position] = value.toByte()
                    if (next == size) {
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    value += table!![index]
                    position = next
                }
            }

            @JvmStatic
            fun initNameTable() {
                // Replaces nameTable outright and runs from the companion init after
                // initAltNameTable.
                nameTable = byteArrayOf()
            }

            @JvmStatic
            fun initAltNameTable() {
                altNameTable = byteArrayOf()
            }
        }
    }

    companion object {
        @JvmField
        var loggerState: Int = 1

        @JvmField
        val logger: Logger

        @JvmField
        val loggerSeed: Int

        init {
            // Constructing GuardHelper loads its class, which runs its companion init and fills
            // both name tables before the logger is created.
            GuardHelper()
            val factory = LoggerFactory.getILoggerFactory()
            val simpleName = DynamicGuards::class.java.simpleName
            // The SLF4J factory must be a LoggerCache, because any other binding makes this cast
            // throw ClassCastException during class initialization.
            logger = (factory as LoggerCache).getLogger(simpleName)
            val state = loggerState
            // The bit expression equals state + 29, so the initial loggerState of 1 gives 30. That
            // value is even, so the branch below is skipped and loggerSeed is 30.
            val mixed = (((state xor 0x1d) or (state and 0x1d)) shl 1) -
                ((state.inv() and 0x1d) or (state and 0x1d.inv()))
            loggerSeed = mixed % 128
            if (mixed % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun logger(): Logger {
            val seed = loggerSeed
            // The expression equals seed + 31, so a loggerSeed of 30 gives 61. loggerState becomes
            // 61 and the logger is returned.
            val i = ((seed or 0x20) shl 1) - (seed xor 0x20) - 1
            loggerState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
            return logger
        }
    }
}
