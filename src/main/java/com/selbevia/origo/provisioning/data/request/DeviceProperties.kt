/*
 * Holds a device's capabilities, type, manufacturer, model and OS version as a value mapped to
 * JSON keys, with equality and hashing over those five properties. toString puts each property
 * value after a label string that is built at call time by three private companion decoders, not
 * kept as a literal. decodeInts runs packed int pairs through a block loop with round keys from
 * keyInts, decodeChars maps entries of keyChars through helper methods found by reflection, and
 * decodeString builds the short method names used for those lookups from encodedBytes. Each
 * resolved Method is looked up in ReflectiveLoader.methodCache under a fixed integer key and
 * stored there after it is first resolved. The companion initializer must run initEncoded before
 * any decoder reads encodedBytes.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.strings.cipher.BlockCipher
import com.strings.cipher.IndexCounter
import json.SerializedName
import loader.ReflectiveLoader
import text.StringBuilderEnd
import util.HashCodes
import util.StringBuilders
import java.lang.reflect.Method

/**
 * The JSON key for osVersion is the lowercase "osversion", so renaming the property does not
 * change the serialized form, but editing the annotation does.
 */
data class DeviceProperties(

    @SerializedName("capabilities")
    var capabilities: Capabilities,

    @SerializedName("deviceType")
    var deviceType: String,

    @SerializedName("manufacturer")
    var manufacturer: String,

    @SerializedName("model")
    var model: String,

    @SerializedName("osversion")
    var osVersion: String,
) {
    /**
     * Checks identity first, then type, then compares all five properties with ==, so capabilities
     * are compared through Capabilities.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceProperties) {
            return false
        }
        // A single differing property is enough to return false; the order of the checks does not
        // affect the result.
        if (capabilities != other.capabilities || deviceType != other.deviceType || manufacturer != other.manufacturer || model != other.model || osVersion != other.osVersion) {
            return false
        }
        return true
    }

    /**
     * Uses the same five properties as equals, so equal instances hash alike; capabilities seeds
     * the value times 31, the three middle strings are folded in through HashCodes.accumulate with
     * factor 31, and osVersion's hash is added last without a further multiply.
     */
    override fun hashCode(): Int {
        var result = capabilities.hashCode() * 31
        result = HashCodes.accumulate(deviceType, result, 31)
        result = HashCodes.accumulate(manufacturer, result, 31)
        result = HashCodes.accumulate(model, result, 31)
        return osVersion.hashCode() + result
    }

    /**
     * Each property is read once into a local before building, and every label is produced by a
     * decoder that writes its result into slot 0 of a one-element array.
     */
    override fun toString(): String {
        val capabilities = this.capabilities
        val deviceType = this.deviceType
        val manufacturer = this.manufacturer
        val model = this.model
        val osVersion = this.osVersion
        // 159 is only the builder's starting capacity; longer values make it grow.
        val builder = StringBuilder(159)

        val capabilitiesLabel = arrayOfNulls<Any>(1)
        // The length argument comes from a platform call plus 30; decodeInts puts the label in
        // capabilitiesLabel[0], and it is interned so repeated calls share one pooled String
        // instance.
        decodeInts(intArrayOf(), Gravity.getAbsoluteGravity(0, 0) + 30, capabilitiesLabel)
        builder.append((capabilitiesLabel[0] as String).intern())
        builder.append(capabilities)

        val deviceTypeLabel = arrayOfNulls<Any>(1)
        // decodeChars takes a key char, a start offset into keyChars and a char count, each
        // derived here from ViewConfiguration values.
        decodeChars(
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 64114).toChar(),
            -16777216 - Color.rgb(0, 0, 0),
            (ViewConfiguration.getScrollBarSize() shr 8) + 13,
            deviceTypeLabel
        )
        builder.append((deviceTypeLabel[0] as String).intern())
        builder.append(deviceType)

        // The sign of the maximum volume (1, 0 or -1) is added to 14 to form the char count for
        // the manufacturer label.
        val maxVolume = AudioTrack.getMaxVolume()
        val manufacturerLabel = arrayOfNulls<Any>(1)
        decodeChars(
            Gravity.getAbsoluteGravity(0, 0).toChar(),
            (KeyEvent.getMaxKeyCode() shr 16) + 13,
            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 14,
            manufacturerLabel
        )
        // The decoded label, the builder and the manufacturer value are passed together to
        // StringBuilders.appendBoth, and the lines below keep appending to that same builder.
        StringBuilders.appendBoth(manufacturerLabel[0] as String, builder, manufacturer)

        val modelLabel = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 8 - View.MeasureSpec.makeMeasureSpec(0, 0), modelLabel)
        // append returns the same builder, so withModel and builder refer to one object.
        val withModel = builder.append((modelLabel[0] as String).intern()).append(model)

        val osVersionLabel = arrayOfNulls<Any>(1)
        decodeChars(
            (-1 - android.os.Process.getGidForName("")).toChar(),
            28 - TextUtils.getOffsetAfter("", 0),
            TextUtils.lastIndexOf("", '0', 0, 0) + 13,
            osVersionLabel
        )
        // osVersionLabel's offset and length come from TextUtils results on an empty string.
        val withOsVersion = withModel.append((osVersionLabel[0] as String).intern()).append(osVersion)

        val closing = arrayOfNulls<Any>(1)
        decodeChars(
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 49925).toChar(),
            40 - (ViewConfiguration.getPressedStateDuration() shr 16),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1,
            closing
        )
        // The closing text is decoded like the labels and handed with the filled builder to
        // StringBuilderEnd.finish, whose return value is the result of toString.
        return StringBuilderEnd.finish(closing[0] as String, withOsVersion)
    }

    companion object {
        /**
         * Source for decodeString; it stays null until initEncoded runs, and the decoders
         * dereference it with !!, so reading it first throws NullPointerException.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedSeed = 0

        /**
         * Companion initializers run in source order, so this block must stay below the
         * encodedBytes and encodedSeed declarations; moved above them, their initializers would
         * run afterwards and reset encodedBytes to null.
         */
        init {
            initEncoded()
        }

        /**
         * Source of round keys for decodeInts; each block reads indexes 0 through 17 of the copied
         * keys, so at least 18 entries are needed whenever keyData is non-empty.
         */
        private var keyInts: IntArray? = IntArray(0)
        private var keyChars: CharArray? = CharArray(0)
        /**
         * Passed unchanged as the seed argument to the mixing helper in decodeChars, so every
         * decoded char depends on it.
         */
        private var seedLong: Long = -3438729260935312426L

        /**
         * JvmStatic exposes this as a static method to Java callers; it overwrites encodedBytes
         * and encodedSeed each time it is called.
         */
        @JvmStatic
        fun initEncoded() {
            encodedBytes = byteArrayOf()
            encodedSeed = 14
        }

        // Decodes a string from packed int pairs with a 16-round Feistel cipher keyed by keyInts.
        private fun decodeInts(keyData: IntArray, len: Int, out: Array<Any?>) {
            val cipher = BlockCipher()
            val mainKeyBuf = CharArray(4)
            val resultBuf = CharArray(keyData.size * 2)
            // First pass: each keyInts entry goes through a static one-int helper found by
            // reflection, and only the size of the mapped array is used later, as keyCount.
            val sourceKeys = keyInts
            var decodedKeys = sourceKeys
            if (sourceKeys != null) {
                val mapped = IntArray(sourceKeys.size)
                var index = 0
                while (index < sourceKeys.size) {
                    val value = sourceKeys[index]
                    val converted = try {
                        val cache = ReflectiveLoader.methodCache
                        // Both mapping passes share cache key -912037765, so when keyInts is
                        // non-empty the second pass finds the Method resolved by the first.
                        var method = cache[-912037765]
                        if (method == null) {
                            val classOffset = Color.red(0) + 1199
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectiveLoader.loadClass(
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(),
                                classOffset,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 20
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString((-1).toShort(), 1, 0.toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-912037765] = method
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exception in InvocationTargetException,
                        // so rethrowing the cause surfaces the helper's own exception; exceptions
                        // thrown without a cause, such as from class loading, propagate unchanged.
                        throw e.cause ?: e
                    }
                    mapped[index] = converted
                    index++
                }
                decodedKeys = mapped
            }
            // If keyInts is null, decodedKeys is null and this !! throws before any block is
            // processed.
            val keyCount = decodedKeys!!.size
            val roundKeys = IntArray(keyCount)
            // Second pass repeats the same mapping; these results are what actually become
            // roundKeys.
            val originalKeys = keyInts
            var copiedKeys = originalKeys
            if (originalKeys != null) {
                val mapped = IntArray(originalKeys.size)
                var index = 0
                while (index < originalKeys.size) {
                    val value = originalKeys[index]
                    val converted = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-912037765]
                        if (method == null) {
                            val classOffset = ImageFormat.getBitsPerPixel(0) + 1200
                            val classKey = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectiveLoader.loadClass(
                                classKey,
                                classOffset,
                                21 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString((-1).toShort(), 1, 0.toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-912037765] = method
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = converted
                    index++
                }
                copiedKeys = mapped
            }
            System.arraycopy(copiedKeys, 0, roundKeys, 0, keyCount)
            cipher.index = 0
            // Each block reads keyData at its current position and the next one, so that position
            // plus one must be within keyData.
            while (cipher.index < keyData.size) {
                var position = cipher.index
                val initial = keyData[position]
                // Splits each int into two 16-bit chars; for 0x12345678 the high char is 0x1234
                // and the low is 0x5678, and the two lines below rejoin them, so left becomes
                // 0x12345678 again.
                mainKeyBuf[0] = (initial shr 16).toChar()
                mainKeyBuf[1] = initial.toChar()
                position++
                val initial2 = keyData[position]
                mainKeyBuf[2] = (initial2 shr 16).toChar()
                mainKeyBuf[3] = initial2.toChar()
                cipher.left = (mainKeyBuf[0].code shl 16) + mainKeyBuf[1].code
                cipher.right = (mainKeyBuf[2].code shl 16) + mainKeyBuf[3].code
                BlockCipher.setKey(roundKeys)
                var i = 0
                // Sixteen rounds: the left half is XORed with round key i and passed to
                // roundFunction, a reflective helper turns the cipher state and that value into a
                // new word, then the old right half moves left and the new word becomes the right
                // half.
                while (i < 16) {
                    cipher.left = cipher.left xor roundKeys[i]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-290645099]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val classOffset = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1270
                            method = (ReflectiveLoader.loadClass(
                                (View.resolveSize(0, 0) + 52673).toChar(),
                                classOffset,
                                TextUtils.getCapsMode("", 0, 0) + 17
                            ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[-290645099] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                    i++
                }
                val left = cipher.left
                val right = cipher.right
                // After the rounds the halves swap and are XORed with round keys 16 and 17, the
                // last two of the 18 keys read per block.
                val newRight = left xor roundKeys[16]
                cipher.right = newRight
                val newLeft = roundKeys[17] xor right
                cipher.left = newLeft
                mainKeyBuf[0] = (newLeft ushr 16).toChar()
                mainKeyBuf[1] = newLeft.toChar()
                mainKeyBuf[2] = (newRight ushr 16).toChar()
                mainKeyBuf[3] = newRight.toChar()
                BlockCipher.setKey(roundKeys)
                // resultBuf holds two chars per input int, so a block at int position p fills
                // chars 2p through 2p+3.
                val offset = cipher.index * 2
                resultBuf[offset] = mainKeyBuf[0]
                resultBuf[offset + 1] = mainKeyBuf[1]
                resultBuf[offset + 2] = mainKeyBuf[2]
                resultBuf[offset + 3] = mainKeyBuf[3]
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-1411366379]
                    if (method == null) {
                        val classOffset = KeyEvent.getModifierMetaStateMask().toByte() + 849
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val cls = ReflectiveLoader.loadClass(
                            ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 63478).toChar(),
                            classOffset,
                            18 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString((-1).toShort(), 0, 0.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1411366379] = method
                    }
                    // Advances the cipher's block index.
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first len chars are kept, so len must not exceed twice the size of keyData;
            // chars beyond len from the last block are dropped.
            out[0] = String(resultBuf, 0, len)
        }

        // Decodes a string from the keyChars table through reflectively resolved helpers.
        private fun decodeChars(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val counter = IndexCounter()
            // Holds one long per output char between the mixing loop and the narrowing loop below.
            val stringBuf = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // Reads keyChars from offset onward, so offset plus length must not exceed its
                // size; a null keyChars throws here.
                val encoded = keyChars!![offset + position]
                val cache = ReflectiveLoader.methodCache
                val expanded = try {
                    var method = cache[-719734517]
                    if (method == null) {
                        val classOffset = 923 - ExpandableListView.getPackedPositionGroup(0L)
                        val cls = ReflectiveLoader.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            classOffset,
                            20 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString((-1).toShort(), 0x23, 0.toShort(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-719734517] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The position and seedLong both go into the mix, so the same stored char decodes
                // differently at different positions or with a different key.
                val step = counter.index.toLong()
                val seed = seedLong
                val mixed = try {
                    var method = cache[-1040197129]
                    if (method == null) {
                        val classOffset = ViewConfiguration.getKeyRepeatDelay() shr 16
                        val cls = ReflectiveLoader.loadClass(
                            (13593 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            classOffset,
                            16 - TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-1040197129] = method
                    }
                    (method as Method).invoke(null, expanded, step, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                stringBuf[position] = mixed
                try {
                    var method = cache[-1536256189]
                    if (method == null) {
                        val classOffset = (KeyEvent.getMaxKeyCode() shr 16) + 1139
                        val minVolume = AudioTrack.getMinVolume()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectiveLoader.loadClass(
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 30530).toChar(),
                            classOffset,
                            21 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        // The helper's method name is built from encodedBytes[2], so initEncoded
                        // must have run; otherwise the !! throws.
                        val nameKey = encodedBytes!![2]
                        val name = arrayOfNulls<Any>(1)
                        decodeString((-1).toShort(), nameKey.toInt(), 0.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
                    }
                    // Advances the counter's index.
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Narrowing keeps the low 16 bits of each long; 0x100012345L becomes int 0x00012345
            // and then char 0x2345.
            val resultBuf = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                resultBuf[position] = stringBuf[position].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.methodCache
                    // Uses the same cache key as the advancing call in the first loop, so after
                    // that loop has run once the cached Method is used and this fallback lookup is
                    // skipped.
                    var method = cache[-1536256189]
                    if (method == null) {
                        val classOffset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1139
                        val cls = ReflectiveLoader.loadClass(
                            (30530 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            classOffset,
                            20 - (android.os.Process.myPid() shr 22)
                        ) as Class<*>
                        val nameKey = encodedBytes!![2]
                        val name = arrayOfNulls<Any>(1)
                        decodeString((-1).toShort(), nameKey.toInt(), 0.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(resultBuf)
        }

        // Builds a short name from encodedBytes as a running sum of byte deltas.
        @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeString(start: Short, len: Int, xorKeyIndex: Short, out: Array<Any?>) {
            val keyBytes = encodedBytes
            // iterCount is the running value stored as each byte, starting at len plus 65, and
            // strLen is the index into keyBytes, incremented before each read.
            var iterCount = len + 65
            var strLen = start + 4
            val step = xorKeyIndex * 3
            // buf has 1 - 3 × xorKeyIndex bytes and the loop stops after writing index last; with
            // xorKeyIndex 0, buf has one byte and last is 0.
            val buf = ByteArray(1 - step)
            val last = 0 - step
            var k2: Int
            // When encodedBytes is null, the starting value is reset to strLen plus last; either
            // branch starts writing at buf index 0.
            if (keyBytes == null) {
                iterCount = strLen + last
                k2 = 0
            } else {
                k2 = 0
            }
            while (true) {
                strLen++
                buf[k2] = iterCount.toByte()
                val next = k2 + 1
                if (k2 == last) {
                    // The deprecated String(byte[], hibyte) constructor sets each char to (hibyte
                    // shl 8) or the unsigned byte, so with hibyte 0 every byte becomes a char from
                    // 0 to 255.
                    out[0] = java.lang.String(buf, 0).toString()
                    return
                }
                // The first delta is read at index start + 5 because strLen is incremented before
                // each read; when the first byte is also the last, as with xorKeyIndex 0, the
                // method returns without touching keyBytes.
                val delta = keyBytes!![strLen]
                k2 = next
                iterCount += delta
            }
        }
    }

}
