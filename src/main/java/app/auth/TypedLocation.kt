/*
 * Holds an integer type and a list of ReaderLocation values, which Gson maps to the JSON keys type
 * and location, and gives the pair value semantics through equals and hashCode. toString builds
 * its text by calling decodeString three times for label strings and appending the type and the
 * list between them. decodeString builds each label in two passes over a LongArray, calling helper
 * methods that ReflectiveLoader resolves once and caches by integer key. decodeName builds some of
 * those helpers' method names from keyTable. The companion counters are shared by every instance
 * and rewritten by these methods, so their values depend on call order.
 */
package app.auth

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.runtime.util.IndexCounter
import java.lang.reflect.Method
import loader.ReflectiveLoader
import app.core.StringInterner

/**
 * A list of reader locations tagged with a type.
 */
class TypedLocation(location: ArrayList<ReaderLocation>, type: Int) {
    /**
     * Gson reads and writes this property under the JSON key "type"; renaming the Kotlin property
     * leaves the key unchanged.
     */
    @SerializedName(value = "type")
    private val type: Int

    /**
     * Serialized under the key "location" and exposed only as a read-only List.
     */
    @SerializedName(value = "location")
    private val location: List<ReaderLocation>

    /**
     * The caller's ArrayList reference is stored as is, so later changes the caller makes to that
     * list show up in equals, hashCode and toString.
     */
    init {
        this.type = type
        this.location = location
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            // The identity path advances objectSeed: with objectStep at 1 it becomes (1 + 59) %
            // 128 = 60.
            val i = objectStep + 59
            objectSeed = i % 128
            val i1 = i % 2
            return true
        }
        // null and objects of any other type return false here.
        if (other !is TypedLocation) return false
        val that: TypedLocation = other as TypedLocation
        if (type != that.type) return false
        // The lists are compared with List.equals, element by element and in order, so the same
        // locations in a different order are unequal.
        if (location != that.location) {
            val i = objectStep + 53
            objectSeed = i % 128
            val i1 = i % 2
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        val i = objectStep + 61
        objectSeed = i % 128
        val i1 = i % 2
        // The fields combine as 31 * type + location.hashCode(). For example, type 2 with a list
        // hashing to 10 gives 72, so objects that are equal under equals get equal hashes.
        var ret: Int = type.hashCode()
        ret = ret * 31
        ret += location.hashCode()
        val i2 = objectSeed + 81
        objectStep = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        return ret
    }

    public override fun toString(): String {
        val currentType: Int = type
        val currentLocation: List<ReaderLocation> = location
        // 74 is only the starting capacity; the builder grows if the labels and the list text are
        // longer.
        val builder = StringBuilder(74)
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The key, offset and length for each decodeString call are computed from platform calls
        // combined with constants, so they depend on what those calls return at runtime.
        val firstKey = (1 - elapsedRealtimeNanos.compareTo(0L)).toChar()
        val firstOffset = ViewConfiguration.getFadingEdgeLength() shr 16
        val firstLength = ImageFormat.getBitsPerPixel(0) + 24
        val firstOut = arrayOfNulls<Any>(1)
        // decodeString returns nothing and writes the label into firstOut[0]; the cast below fails
        // if that slot was not filled with a String.
        decodeString(firstKey, firstOffset, firstLength, firstOut)
        // intern() returns the pooled instance of the label, so repeated toString calls share one
        // string object for it.
        val withType = builder.append((firstOut[0] as String).intern()).append(currentType)
        val complexToFloat = TypedValue.complexToFloat(0)
        val secondKey = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
        val secondOffset = 23 - TextUtils.indexOf("", "", 0, 0)
        val secondLength = TextUtils.indexOf("", '0', 0) + 24
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(secondKey, secondOffset, secondLength, secondOut)
        // The list's text comes from its own toString and therefore from each ReaderLocation's
        // toString.
        val withLocation = withType.append((secondOut[0] as String).intern()).append(currentLocation)
        val thirdKey = TextUtils.indexOf("", "", 0).toChar()
        val thirdOffset = 46 - Color.red(0)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val thirdLength = currentThreadTimeMillis.compareTo(-1L)
        val thirdOut = arrayOfNulls<Any>(1)
        decodeString(thirdKey, thirdOffset, thirdLength, thirdOut)
        // The third label is joined through StringInterner.appendInterned, and toString returns
        // that call's result rather than the builder's text.
        val result = StringInterner.appendInterned(thirdOut[0] as String, withLocation)
        val i2 = objectSeed + 89
        objectStep = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * This state belongs to the class, not to an instance. The init block runs once on first use
     * of the companion, so it always completes before decodeString or decodeName can run.
     */
    companion object {
        /**
         * Nullable because decodeName has a separate path for a missing table; initKeyTable
         * assigns it.
         */
        var keyTable: ByteArray? = null
        /**
         * decodeSeed and decodeStep are rewritten alternately by decodeString, and objectSeed and
         * objectStep by equals, hashCode and toString. Every assignment takes % 128, so each stays
         * within 0 to 127.
         */
        var decodeSeed: Int
        var decodeStep: Int
        var objectSeed: Int
        var objectStep: Int
        /**
         * The source characters that decodeString reads at positions derived from its offset and
         * the loop index.
         */
        val keyChars: CharArray
        /**
         * Passed unchanged as the third argument to the second helper for every character.
         */
        val cipherKey: Long

        /**
         * initKeyTable runs first, before the counters and the key values are assigned.
         */
        init {
            initKeyTable()
            decodeSeed = 0
            decodeStep = 1
            objectSeed = 0
            objectStep = 1
            keyChars = charArrayOf()
            cipherKey = 5147642937352833L
        }

        /**
         * Decodes [length] characters of [keyChars] from [offset] with [key] through
         * reflectively loaded helpers; the result is stored in out[0].
         */
        fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The counter holds the loop index and is handed to a helper by reference, so that
            // helper, not this code, moves it forward.
            val counter = IndexCounter()
            // One long is stored per output character; a negative length makes this allocation
            // throw NegativeArraySizeException.
            val values = LongArray(length)
            counter.index = 0
            // Traced from the initial state, decodeSeed 0 gives seed 63 and decodeStep 63. The
            // first element then sets decodeSeed to 64 with parity 0, so it takes the even branch
            // further down.
            val seed = decodeSeed + 63
            decodeStep = seed % 128
            val seedParity = seed % 2
            // The first pass makes three reflective calls for each position: one computes a seed,
            // one computes values[position], and one advances the counter. The pass ends once
            // counter.index reaches length.
            while (true) {
                val position = counter.index
                if (position < length) {
                    val step = decodeStep + 1
                    decodeSeed = step % 128
                    val parity = step % 2
                    val cipher = cipherKey
                    val chars = keyChars
                    // Odd parity takes this branch, which reads keyChars at offset * position;
                    // even parity uses the copy below, which reads at offset + position.
                    if (parity != 0) {
                        val encoded = chars[offset * position]
                        val cache = ReflectiveLoader.cache
                        val seedValue = try {
                            val args = arrayOf<Any?>(encoded.code)
                            // The Method is looked up only while its cache slot is empty. After
                            // that the cached Method is reused, so loadClass and name building run
                            // once per key rather than once per character.
                            var method = cache[-719734517]
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val start = 923 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                // loadClass receives a char and two ints computed from platform
                                // calls. Its result is cast to Class, so any other return type
                                // fails here.
                                val loaderClass = ReflectiveLoader.loadClass(
                                    (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                    start,
                                    KeyEvent.normalizeMetaState(0) + 20
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first, second.toInt(), (second + 1).toByte().toInt(), name)
                                // This helper takes one primitive int, the code of the keyChars
                                // character, and its result must be a Long for the cast after
                                // invoke.
                                method = loaderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[-719734517] = method
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception thrown by the helper in
                            // InvocationTargetException. Rethrowing the cause lets callers see the
                            // helper's own exception, while failures without a cause are rethrown
                            // unchanged.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        val counterValue = counter.index.toLong()
                        val decoded = try {
                            // The arguments go in the order seed, counter index, cipherKey and key
                            // code, matching the three long parameters and one int parameter
                            // declared for this lookup.
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key.code
                            args[2] = cipher
                            args[1] = counterValue
                            args[0] = seedValue
                            var method = cache[-1040197129]
                            if (method == null) {
                                val start = -1 - TextUtils.lastIndexOf("", '0', 0)
                                val loaderClass = ReflectiveLoader.loadClass(
                                    (MotionEvent.axisFromString("") + 13595).toChar(),
                                    start,
                                    TextUtils.indexOf("", '0') + 18
                                ) as Class<*>
                                // getMethod matches parameter types exactly, so the primitive
                                // long, long, long, int list must stay in step with the argument
                                // array above.
                                val types = arrayOfNulls<Class<*>>(4)
                                val longType = Long::class.javaPrimitiveType
                                types[0] = longType
                                types[1] = longType
                                types[2] = longType
                                types[3] = Int::class.javaPrimitiveType
                                method = loaderClass.getMethod("", *types)
                                cache[-1040197129] = method
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        // Each position is written once, by whichever parity branch handles it.
                        values[position] = decoded
                        try {
                            // counter is passed twice. This call is the only code in the loop that
                            // can change counter.index, so the while (true) loop ends only if the
                            // call moves the index forward.
                            val args = arrayOf<Any?>(counter, counter)
                            var method = cache[-1536256189]
                            if (method == null) {
                                val start = KeyEvent.keyCodeFromString("") + 1139
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val loaderClass = ReflectiveLoader.loadClass(
                                    (30531 - currentThreadTimeMillis.compareTo(-1L)).toChar(),
                                    start,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 20
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first, second.toInt(), second.toInt(), name)
                                method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[-1536256189] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        // continue restarts the outer loop, which rereads counter.index, so the
                        // even-parity copy below is skipped for this element.
                        continue
                    }
                    // The even-parity copy uses the same three cache keys, so whichever branch
                    // runs first fills the cache for both, and the loadClass expressions in the
                    // other branch then never run.
                    val encoded = chars[offset + position]
                    val cache = ReflectiveLoader.cache
                    val seedValue = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = cache[-719734517]
                        if (method == null) {
                            val start = TextUtils.getCapsMode("", 0, 0) + 923
                            val loaderClass = ReflectiveLoader.loadClass(
                                Color.argb(0, 0, 0, 0).toChar(),
                                start,
                                20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second + 1).toByte().toInt(), name)
                            method = loaderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-719734517] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val counterValue = counter.index.toLong()
                    val decoded = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = cipher
                        args[1] = counterValue
                        args[0] = seedValue
                        var method = cache[-1040197129]
                        if (method == null) {
                            val start = ViewConfiguration.getScrollBarFadeDuration() shr 16
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val loaderClass = ReflectiveLoader.loadClass(
                                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 13593).toChar(),
                                start,
                                17 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val types = arrayOfNulls<Class<*>>(4)
                            val longType = Long::class.javaPrimitiveType
                            types[0] = longType
                            types[1] = longType
                            types[2] = longType
                            types[3] = Int::class.javaPrimitiveType
                            method = loaderClass.getMethod("", *types)
                            cache[-1040197129] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    values[position] = decoded
                    try {
                        val args = arrayOf<Any?>(counter, counter)
                        var method = cache[-1536256189]
                        if (method == null) {
                            val start = (ViewConfiguration.getTouchSlop() shr 8) + 1139
                            val loaderClass = ReflectiveLoader.loadClass(
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 30531).toChar(),
                                start,
                                TextUtils.indexOf("", "") + 20
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), second.toInt(), name)
                            method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1536256189] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    continue
                }
                // The second pass starts once counter.index is at least length. Resetting the
                // counter to 0 lets the same helper step through values again.
                val result = CharArray(length)
                counter.index = 0
                while (true) {
                    val charIndex = counter.index
                    if (charIndex < length) {
                        // decodeStep is recomputed from decodeSeed for each character, continuing
                        // the chain of values from the first pass.
                        val step = decodeSeed + 97
                        decodeStep = step % 128
                        if (step % 2 == 0) {
                            result[charIndex] = values[charIndex].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(counter, counter)
                                val cache = ReflectiveLoader.cache
                                var method = cache[-1536256189]
                                if (method == null) {
                                    val start = MotionEvent.axisFromString("") + 1140
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val loaderClass = ReflectiveLoader.loadClass(
                                        (30531 - elapsedRealtime.compareTo(0L)).toChar(),
                                        start,
                                        20 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(first, second.toInt(), second.toInt(), name)
                                    method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[-1536256189] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            throw NullPointerException()
                        }
                        // The long is narrowed to Int and then to Char, which keeps its low 16
                        // bits; for example, 0x10041 becomes char 0x0041.
                        result[charIndex] = values[charIndex].toInt().toChar()
                        // This is the same counter-advancing helper as in the first pass, found
                        // under the shared cache key -1536256189.
                        try {
                            val args = arrayOf<Any?>(counter, counter)
                            val cache = ReflectiveLoader.cache
                            var method = cache[-1536256189]
                            if (method == null) {
                                val start = 1139 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val loaderClass = ReflectiveLoader.loadClass(
                                    (30531 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                    start,
                                    21 - elapsedRealtimeNanos.compareTo(0L)
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first, second.toInt(), second.toInt(), name)
                                method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[-1536256189] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        continue
                    }
                    // The result is passed back through out[0], which callers cast to String.
                    out[0] = String(result)
                    return
                }
            }
        }

        /** Builds a name from [keyTable] as running byte sums; the result is stored in out[0]. */
        fun decodeName(count: Byte, offset: Int, base: Int, out: Array<Any?>) {
            // Worked example: count 2, offset 1 and base 0 give index 7, last 4 and start 103, so
            // five bytes are built.
            var index = offset * 3 + 4
            val last = count * 2
            val start = 103 - base * 3
            val bytes = ByteArray(last + 1)
            // position starts at -1 because the loop increments before it writes, so the first
            // byte lands at index 0.
            var position = -1
            val table = keyTable
            var value: Int
            // When keyTable is null, the first byte is last + index and index moves on by one.
            // Otherwise the first byte is start.
            if (table == null) {
                position = -1
                value = last + index++
            } else {
                value = start
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                // The loop writes last + 1 bytes, at indexes 0 through last, and then returns.
                // With count 0 it writes a single byte and never reads keyTable.
                if (position == last) {
                    // The String(byte[], hibyte) constructor with hibyte 0 turns each byte into
                    // one char equal to that byte & 0xff.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Each later byte is the previous value plus the next keyTable entry, and toByte
                // wraps on overflow. For example, 120 + 10 = 130 is stored as -126 and becomes
                // char 0x82.
                val next = table!![index]
                index++
                value = next + value
            }
        }

        /**
         * Called once, from the companion init.
         */
        fun initKeyTable() {
            keyTable = byteArrayOf()
        }
    }
}
