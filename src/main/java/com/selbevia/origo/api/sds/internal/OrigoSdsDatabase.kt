/*
 * Provides a Room database singleton whose file name is produced at run time by decodeChars.
 * getInstance returns the volatile cached instance. Otherwise, inside synchronized(this), it
 * checks again, decodes the name, rejects a blank one, builds the database and stores it.
 * decodeChars maps encodedChars through static methods resolved via ReflectiveLoader and cached by
 * int key, with names taken from decodeString over decodeTable. It then slices the characters and
 * optionally rotates and shifts them. flowState/flowCounter and decodeState/decodeCounter are
 * companion counters rewritten as these calls run.
 */
package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Room
import androidx.room.RoomDatabase
import com.decoding.state.IndexCursor
import java.lang.reflect.Method
import kotlin.math.sign
import loader.ReflectiveLoader

/**
 * Room generates the concrete subclass; callers obtain it only through getInstance.
 */
abstract class OrigoSdsDatabase : RoomDatabase() {

    abstract fun getSdsDao(): SdsMarker

    companion object {

        /**
         * Volatile so a thread on the unlocked fast path in getInstance sees a fully built
         * database.
         */
        @Volatile
        @JvmField
        var instance: OrigoSdsDatabase? = null

        @JvmField
        var flowState: Int = 1

        @JvmField
        var flowCounter: Int = 0

        /**
         * (x or y)*2 - (x xor y) equals x+y, and (a xor b) + ((a and b) shl 1) equals a+b, so sum
         * is flowState + 0x39; flowState is already 1 here, giving flowCounter 58.
         */
        init {
            val current = flowState
            val xored = current xor 0x39
            val carry = -(-((current and 0x39) shl 1))
            val sum = ((xored or carry) shl 1) - (carry xor xored)
            flowCounter = sum % 128
            val parity = sum % 2
        }

        @JvmField
        var decodeTable: ByteArray? = null

        /**
         * Runs before the decode counters and encodedChars are initialized, so decodeString can
         * read decodeTable from then on.
         */
        init {
            initDecodeTable()
        }

        @JvmField
        var decodeCounter: Int = 0

        @JvmField
        var decodeState: Int = 1

        @JvmField
        val encodedChars: CharArray? = charArrayOf()

        /**
         * Expects ints to hold offset, count, shift and rotation in its first four slots, and
         * writes the decoded string to out[0].
         */
        @JvmStatic
        fun decodeChars(ints: IntArray, out: Array<Any?>) {
            val entry = decodeCounter + 123
            decodeState = entry % 128
            val entryParity = entry % 2
            val flags = "".toByteArray(Charsets.ISO_8859_1)
            val cursor = IndexCursor()
            val offset = ints[0]
            val count = ints[1]
            val shift = ints[2]
            val rotation = ints[3]
            // When encodedChars is non-null, every char is mapped through a reflected one-int
            // method returning Char before slicing.
            var source = encodedChars
            if (source != null) {
                val step = decodeState + 105
                decodeCounter = step % 128
                val stepParity = step % 2
                val size = source.size
                val decoded = CharArray(size)
                for (position in 0 until size) {
                    val value = source[position]
                    val charValue = try {
                        val args = arrayOf<Any?>(value.code)
                        val cache = ReflectiveLoader.cache
                        var method = cache[-11983955]
                        if (method == null) {
                            val classIndex = 84 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val classKey = (35828 - TextUtils.lastIndexOf("", '0')).toChar()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val loaded = ReflectiveLoader.loadClass(
                                classKey, classIndex, packedPositionForChild.sign + 20
                            ) as Class<*>
                            val nameSeed = decodeTable!![2]
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(nameSeed, 0, (nameSeed - 5).toByte().toShort(), nameOut)
                            method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[-11983955] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                }
                source = decoded
            }
            var chars = CharArray(count)
            // Copies count chars starting at offset, so offset + count must not exceed the source
            // length.
            System.arraycopy(source, offset, chars, 0, count)
            if (flags != null) {
                val result = CharArray(count)
                cursor.position = 0
                var previous = '\u0000'
                // Each position goes through one of two reflected two-int methods, chosen by
                // whether its flag byte is 1, and receives the previous output char, so every
                // output char depends on the one before it.
                while (true) {
                    val current = cursor.position
                    if (current < count) {
                        if (flags[current].toInt() == 1) {
                            val value = chars[current]
                            val charValue = try {
                                val args = arrayOf<Any?>(value.code, previous.code)
                                val cache = ReflectiveLoader.cache
                                var method = cache[-1075137416]
                                if (method == null) {
                                    val classIndex = 829 - (ViewConfiguration.getPressedStateDuration() shr 16)
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val loaded = ReflectiveLoader.loadClass(
                                        (55886 - packedPositionForGroup.sign).toChar(), classIndex,
                                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 19
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeString((zero.toInt() or 8).toByte(), zero.toInt(), zero.toShort(), nameOut)
                                    val name = nameOut[0] as String
                                    method = loaded.getMethod(
                                        name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    cache[-1075137416] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            result[current] = charValue
                        } else {
                            val value = chars[current]
                            val charValue = try {
                                val args = arrayOf<Any?>(value.code, previous.code)
                                val cache = ReflectiveLoader.cache
                                var method = cache[-807475251]
                                if (method == null) {
                                    val classIndex = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1353
                                    val loaded = ReflectiveLoader.loadClass(
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), classIndex,
                                        TextUtils.indexOf("", '0', 0, 0) + 18
                                    ) as Class<*>
                                    method = loaded.getMethod(
                                        "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    cache[-807475251] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            result[current] = charValue
                            val step = decodeState + 113
                            decodeCounter = step % 128
                            val stepParity = step % 2
                        }
                        // previous is taken from result, the transformed output, not from the
                        // input chars.
                        previous = result[cursor.position]
                        // Advances the cursor to the next position.
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectiveLoader.cache
                            var method = cache[1107899802]
                            if (method == null) {
                                val classIndex = 319 - (ViewConfiguration.getTouchSlop() shr 8)
                                val loaded = ReflectiveLoader.loadClass(
                                    (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), classIndex,
                                    MotionEvent.axisFromString("") + 28
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeString(zero, zero.toInt(), zero.toShort(), nameOut)
                                method = loaded.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[1107899802] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The loop ends only when cursor.position reaches count, and only the
                        // reflected call above changes it.
                        continue
                    }
                    val step = decodeState + 21
                    decodeCounter = step % 128
                    val stepParity = step % 2
                    chars = result
                    break
                }
            }
            // Rotates left by rotation, e.g. "abcde" with rotation 2 becomes "cdeab"; rotation
            // must not exceed count.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Subtracts ints[2] from each char code, e.g. 'd' minus 3 gives 'a'; when the counter
            // step is odd the first char is left unshifted.
            if (shift > 0) {
                val step = decodeState + 27
                decodeCounter = step % 128
                var position: Int
                if (step % 2 != 0) {
                    position = 1
                } else {
                    position = 0
                }
                while (true) {
                    cursor.position = position
                    position = cursor.position
                    if (position >= count) {
                        break
                    }
                    val loopStep = decodeState + 97
                    decodeCounter = loopStep % 128
                    val loopParity = loopStep % 2
                    chars[position] = (chars[position].code - ints[2]).toChar()
                    position++
                }
            }
            out[0] = String(chars)
        }

        /**
         * length is 1 - size*4, so size 0 yields a one-byte string and size must not be positive;
         * later bytes subtract decodeTable entries starting at index 4 - 2*start.
         */
        @JvmStatic
        fun decodeString(seed: Byte, size: Int, start: Short, out: Array<Any?>) {
            var index = 3 - start * 2
            var value = 110 - seed
            val length = 1 - size * 4
            val bytes = ByteArray(length)
            val table = decodeTable
            var position: Int
            if (table == null) {
                value = -value + length
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                index++
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -table!![index] + value
                position = next
            }
        }

        @JvmStatic
        fun initDecodeTable() {
            decodeTable = byteArrayOf()
        }

        /**
         * Fast path returns the published instance without locking; the synchronized block checks
         * again so only one thread builds the database.
         */
        fun getInstance(context: Context): OrigoSdsDatabase {
            val entry = flowCounter + 89
            flowState = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            val existing = instance
            if (existing != null) {
                return existing
            }
            val database = synchronized(this) {
                instance?.let { return@synchronized it }
                val applicationContext = context.applicationContext
                val ints = intArrayOf()
                val out = arrayOfNulls<Any>(1)
                decodeChars(ints, out)
                val name = (out[0] as String).intern()
                // The name is rejected when it is empty or only characters up to space, which
                // matches Room's own name check.
                if (name.trim { it <= ' ' }.isEmpty()) {
                    throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                }
                val created = Room.databaseBuilder(applicationContext, OrigoSdsDatabase::class.java, name).build()
                val counter = flowCounter
                val low = counter and 9
                // (c xor 9) or (c and 9) is c or 9, and (c and 9) + (c or 9) equals c+9, so
                // flowState becomes (flowCounter + 9) mod 128.
                val sum = low + ((counter xor 9) or low)
                flowState = sum % 128
                val sumParity = sum % 2
                // Assigned only after build returns, so readers on the fast path never see a
                // half-built database.
                instance = created
                val state = flowState
                // inv of v is -v-1 and (s xor 0x44) + ((s and 0x44) shl 1) is s + 0x44, so next is
                // flowState + 67.
                val next = -2 - ((state xor 0x44) + ((state and 0x44) shl 1)).inv()
                flowCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                created
            }
            return database
        }
    }
}
