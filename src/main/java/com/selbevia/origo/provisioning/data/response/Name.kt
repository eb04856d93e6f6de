/*
 * Holds a person's family and given name as a Serializable value whose fields are bound to the
 * serialized keys familyName and givenName, and gives it accessors, destructuring, copy, equality,
 * hashing and a text form. Most members also update two counters shared by all instances, cursor
 * and copyStep, each reduced modulo 128 so it stays in 0..127. The parity of those sums picks
 * between branches in several members. toString joins the two names with three fragments produced
 * by decodeString, which runs each input char through methods loaded by reflection and cached in
 * ReflectiveLoader.cache.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.codec.state.LongCursor
import java.io.Serializable
import java.lang.reflect.Method
import loader.ReflectiveLoader
import serialization.SerializedName
import util.StringBuilders

/**
 * Both fields are private and mutable, so outside code reads and changes them only through the
 * get/set methods and component1/component2.
 */
class Name(
    @field:SerializedName("familyName")
    private var familyName: String,
    @field:SerializedName("givenName")
    private var givenName: String,
) : Serializable {

    /**
     * Returns familyName as stored; the arithmetic only moves the shared counters. For example,
     * with copyStep at 1, cursor becomes 18.
     */
    fun getFamilyName(): String {
        val i = copyStep + 17
        cursor = i % 128
        val value = familyName
        val i3 = cursor + 19
        copyStep = i3 % 128
        return value
    }

    /**
     * Both branches assign the field before anything else happens, so the new family name is
     * stored whichever way the parity check goes.
     */
    fun setFamilyName(familyName: String) {
        val i = copyStep + 15
        cursor = i % 128
        if (i % 2 != 0) {
            this.familyName = familyName
            throw NullPointerException()
        }
        this.familyName = familyName
        val i1 = cursor + 77
        copyStep = i1 % 128
        if (i1 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Worked case: with cursor at 0, i is 91, which is odd, so copyStep becomes 91 and the read
     * happens; 91 + 99 is 190, cursor becomes 62, which is even, and the value is returned.
     */
    fun getGivenName(): String {
        val i = cursor + 91
        var i1 = i % 128
        copyStep = i1
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        val value = givenName
        i1 += 99
        cursor = i1 % 128
        if (i1 % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Like setFamilyName, both branches store givenName before anything else, so the field holds
     * the new value on every path.
     */
    fun setGivenName(givenName: String) {
        val i = copyStep + 91
        cursor = i % 128
        if (i % 2 != 0) {
            this.givenName = givenName
            throw NullPointerException()
        }
        this.givenName = givenName
        val i1 = cursor + 117
        copyStep = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Makes `val (family, given) = name` work, yielding familyName first. With copyStep at 1, i is
     * 122, which is even, so the read happens and cursor ends at 82.
     */
    operator fun component1(): String {
        var e = copyStep
        val i = e + 121
        cursor = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        val value = familyName
        e += 81
        cursor = e % 128
        return value
    }

    /**
     * Second destructuring slot, yielding givenName. With cursor at 0, i is 19 and then c is 59,
     * both odd, so copyStep ends at 59 and the value is returned.
     */
    operator fun component2(): String {
        var c = cursor
        val i = c + 19
        copyStep = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        val value = givenName
        c += 59
        copyStep = c % 128
        if (c % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Default arguments read the current fields, so copy() with no arguments builds a new Name
     * with equal names. Each default block also moves cursor, and copyStep is set from cursor
     * after construction.
     */
    fun copy(
        familyName: String = run {
            val i = copyStep + 15
            cursor = i % 128
            this.familyName
        },
        givenName: String = this.givenName.also {
            val i = copyStep + 49
            cursor = i % 128
        },
    ): Name {
        val name = Name(familyName, givenName)
        val i = cursor + 59
        copyStep = i % 128
        return name
    }

    /**
     * Checks identity first, then type, then familyName and givenName with String equality. Only a
     * Name can match, and the class is final.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = copyStep + 21
            cursor = i % 128
            return true
        }
        if (other !is Name) {
            return false
        }
        if (familyName != other.familyName) {
            val e = copyStep
            cursor = (e + 85) % 128
            val i2 = e + 39
            cursor = i2 % 128
            if (i2 % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }
        if (givenName != other.givenName) {
            val i = cursor + 77
            copyStep = i % 128
            return false
        }
        return true
    }

    /**
     * Worked case: with cursor at 0, i is 105, which is odd, so the result is 31 times the
     * familyName hash plus the givenName hash. That combination depends on the same two fields
     * that equals compares.
     */
    override fun hashCode(): Int {
        val i = cursor + 105
        copyStep = i % 128
        val result = if (i % 2 == 0) {
            this.familyName.hashCode() / 87 ushr this.givenName.hashCode()
        } else {
            31 * this.familyName.hashCode() + this.givenName.hashCode()
        }
        val i2 = copyStep + 63
        cursor = i2 % 128

        return result
    }

    /**
     * The output is a decoded fragment, familyName, a second fragment, givenName, and a closing
     * fragment. Each fragment comes back through a one-slot array filled by decodeString and is
     * interned. Each seed is a constant minus a small platform-derived value: the sign of
     * AudioTrack.getMaxVolume(), the comparison of the process CPU time with zero, or a mirrored
     * char code.
     */
    override fun toString(): String {
        val familyName = this.familyName
        val givenName = this.givenName
        val builder = StringBuilder(61)
        val maxVolume = AudioTrack.getMaxVolume()
        val first = arrayOfNulls<Any>(1)
        decodeString("", 54252 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), first)
        builder.append((first[0] as String).intern()).append(familyName)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val second = arrayOfNulls<Any>(1)
        decodeString("", 36974 - elapsedCpuTime.compareTo(0L), second)
        builder.append((second[0] as String).intern()).append(givenName)
        val third = arrayOfNulls<Any>(1)
        decodeString("", 50159 - AndroidCharacter.getMirror('0').code, third)
        // The closing fragment and the builder go to StringBuilders.appendAndBuild, and its
        // returned String becomes the result.
        val result = StringBuilders.appendAndBuild(third[0] as String, builder)
        val i3 = copyStep + 117
        cursor = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {

        // Counters driven by the obfuscated control flow.
        private var decodeStepA: Int = 0

        private var decodeStepB: Int = 1

        private var cursor: Int = 0

        /**
         * Mixed into every value from the first pass of decodeString, by remainder in one branch
         * and by xor in the other.
         */
        private var xorKey: Long = -2370861162641809729L

        private var copyStep: Int = 1

        // Decodes an encoded string through reflectively loaded transforms and stores it in out[0].
        private fun decodeString(input: String?, seed: Int, out: Array<Any?>) {
            val chars: CharArray? = if (input != null) {
                val i = decodeStepB + 27
                decodeStepA = i % 128
                input.toCharArray()
            } else {
                null
            }
            // A null input leaves chars null, and the `!!` then throws NullPointerException before
            // any decoding starts.
            val source = chars!!
            val state = LongCursor()
            state.seed = seed
            val length = source.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < source.size) {
                val index = state.index
                val i = decodeStepA + 31
                decodeStepB = i % 128
                val ch = source[index]
                val cache = ReflectiveLoader.cache
                if (i % 2 == 0) {
                    val longValue: Long
                    try {
                        // The Method is looked up under a fixed cache key and stored there after
                        // the first load. Later chars, and both parity branches, reuse it without
                        // computing the class-loading arguments again.
                        var transform = cache[1052715703]
                        if (transform == null) {
                            val classIndex = 1353 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            transform = (ReflectiveLoader.loadClass(View.MeasureSpec.getMode(0).toChar(), classIndex,
                                    TextUtils.getTrimmedLength("") + 17) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[1052715703] = transform
                        }
                        longValue = (transform as Method).invoke(null, ch.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflective calls wrap failures in InvocationTargetException; rethrowing
                        // the cause passes on the exception the target itself raised.
                        throw e.cause ?: e
                    }
                    // Kotlin's Long remainder keeps the sign of the dividend, so a negative
                    // transform result stays negative here.
                    values[index] = longValue % (xorKey / -2820907529250026840L)
                    try {
                        var advance = cache[-969532677]
                        if (advance == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val classIndex = 50 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            advance = (ReflectiveLoader.loadClass((TextUtils.indexOf("", "", 0, 0) + 35926).toChar(), classIndex,
                                    16 - TextUtils.getTrimmedLength("")) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            cache[-969532677] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val longValue: Long
                    try {
                        var transform = cache[1052715703]
                        if (transform == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val classIndex = currentThreadTimeMillis.compareTo(-1L) + 1352
                            transform = (ReflectiveLoader.loadClass(Color.argb(0, 0, 0, 0).toChar(), classIndex,
                                    TextUtils.indexOf("", "", 0, 0) + 17) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[1052715703] = transform
                        }
                        longValue = (transform as Method).invoke(null, ch.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The other parity branch masks with xor instead, combining xorKey with a
                    // fixed constant before applying it to the transform result.
                    values[index] = longValue xor (xorKey xor 0xd8da1f8c46d3caa8uL.toLong())
                    try {
                        var advance = cache[-969532677]
                        if (advance == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val classIndex = 51 - elapsedRealtimeNanos.compareTo(0L)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            advance = (ReflectiveLoader.loadClass((35927 - currentThreadTimeMillis.compareTo(-1L)).toChar(),
                                    classIndex, 16 - ExpandableListView.getPackedPositionGroup(0L)) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            cache[-969532677] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // Second pass: each stored Long is truncated to Int and then to Char, keeping its low
            // 16 bits. The advance method moves the index again, starting from the reset to 0.
            val result = CharArray(length)
            state.index = 0
            while (state.index < source.size) {
                val index = state.index
                val i = decodeStepB + 113
                decodeStepA = i % 128
                result[index] = values[index].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.cache
                    var advance = cache[-969532677]
                    if (advance == null) {
                        val classIndex = TextUtils.indexOf("", "", 0, 0) + 50
                        advance = (ReflectiveLoader.loadClass((35926 - Color.green(0)).toChar(), classIndex,
                                Color.rgb(0, 0, 0) + 16777232) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        cache[-969532677] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The caller reads the decoded text back from slot 0 and casts it to String.
            out[0] = String(result)
        }
    }
}
