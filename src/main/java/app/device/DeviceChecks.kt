/*
 * Answers device questions for callers that hold a Context: whether Google Play services reports a
 * required version as available, which screen-size key applies, and whether the package manager
 * reports certain system features. The feature names and keys are produced at run time: each check
 * builds a character seed and shift from runtime values and passes them to decodeStrings, which
 * fills a one-slot output array. decodeStrings resolves helper methods through ReflectiveLoader,
 * caches them by integer key, and builds some method names with decodeBytesToString from the byte
 * array that initKeyBytes sets up. The public checks also advance the shared counters phaseA and
 * phaseB, so the counter values depend on the order of calls.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.strings.cipher.IndexHolder
import java.lang.reflect.Method
import loader.ReflectiveLoader
import playservices.GoogleApiAvailabilityHelper
import playservices.Permissions

object DeviceChecks {

    /**
     * Mask XORed with each of keyLong, keyInt and keyChar in decodeStrings before they are folded
     * into each output character.
     */
    private const val CIPHER_MASK = -0x1ec71b82654fa764L

    /**
     * Byte source read by decodeBytesToString as it builds a string; null until initKeyBytes runs.
     */
    @JvmField
    var decodedBytes: ByteArray? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so decodedBytes is
     * first set to null and then replaced here, before the fields below are assigned.
     */
    init {
        initKeyBytes()
    }

    @JvmField
    val baseIndex: Int = 1

    /**
     * phaseA and phaseB are shared across the checks: each method sets one from the other plus a
     * constant, reduced modulo 128, so from these nonnegative starts they stay in 0 to 127.
     */
    @JvmField
    var phaseA = 0

    @JvmField
    var phaseB = 1

    /**
     * keyInt, keyChar and keyLong are read only in the final XOR step of decodeStrings.
     */
    @JvmField
    val keyInt: Int = -1699719012

    @JvmField
    val keyChar: Char = '\uf35d'

    @JvmField
    val keyLong: Long = -2217771588362676068L

    @JvmStatic
    fun isPermissionGranted(context: Context): Boolean {
        // Starting from phaseA of 0, this call sets phaseB to 49.
        val entry = phaseA + 49
        phaseB = entry % 128
        val availability: GoogleApiAvailabilityHelper = GoogleApiAvailabilityHelper.instance
        // A result of 0 from the availability check counts as available; any other code returns
        // false.
        if (availability.checkAvailability(context, Permissions.requiredVersion) == 0) {
            val exit = phaseA + 53
            phaseB = exit % 128
            if (exit % 2 == 0) {
                throw NullPointerException()
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun getScreenSizeKey(context: Context): String {
        val entry = phaseB + 113
        phaseA = entry % 128
        // Large and extra-large screen layouts
        if ((context.resources.configuration.screenLayout and 0xf) >= 3) {
            val branch = phaseA + 39
            phaseB = branch % 128
            // The large-layout path picks one of two seed and shift formulas by the parity of the
            // updated counter; both write the key into output[0].
            val output = arrayOfNulls<Any>(1)
            if (branch % 2 == 0) {
                val seed = (37426 - (Process.myTid() ushr 26)).toChar()
                Process.getElapsedCpuTime()
                decodeStrings(seed, 0, "", "", output)
            } else {
                val seed = (37426 - (Process.myTid() shr 22)).toChar()
                val cpuTime = Process.getElapsedCpuTime()
                // Long.compareTo returns -1, 0 or 1, so a positive CPU time gives shift 0 and a
                // zero CPU time gives shift 1.
                val shift = 1 - cpuTime.compareTo(0L)
                decodeStrings(seed, shift, "", "", output)
            }
            // intern returns the pooled instance, so equal keys from repeated calls are the same
            // String object.
            return (output[0] as String).intern()
        }
        // Smaller screen layouts take this path, with its own seed and shift.
        val seed = (43549 - (Process.myPid() shr 22)).toChar()
        val shift = KeyEvent.getModifierMetaStateMask().toByte() + 1
        val output = arrayOfNulls<Any>(1)
        decodeStrings(seed, shift, "", "", output)
        return (output[0] as String).intern()
    }

    @JvmStatic
    fun isFeatureSupported(context: Context): Boolean {
        val entry = phaseB + 103
        phaseA = entry % 128
        val packageManager = context.packageManager
        val seed = (Process.myPid() shr 22).toChar()
        val shift = Gravity.getAbsoluteGravity(0, 0)
        val output = arrayOfNulls<Any>(1)
        decodeStrings(seed, shift, "", "", output)
        // The decoded text is used as a system feature name; hasSystemFeature reports whether the
        // device declares it.
        val hasFeature = packageManager.hasSystemFeature((output[0] as String).intern())
        val exit = phaseA + 121
        phaseB = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return hasFeature
    }

    @JvmStatic
    fun isFeatureSupportedAlt(context: Context): Boolean {
        val entry = phaseB + 125
        phaseA = entry % 128
        val packageManager: PackageManager
        val output = arrayOfNulls<Any>(1)
        // Both branches fetch the package manager and decode; they differ only in how far the
        // maximum fling velocity is shifted right.
        if (entry % 2 != 0) {
            packageManager = context.packageManager
            val seed = View.MeasureSpec.getSize(0).toChar()
            val shift = ViewConfiguration.getMaximumFlingVelocity() shr 7
            decodeStrings(seed, shift, "", "", output)
        } else {
            packageManager = context.packageManager
            val seed = View.MeasureSpec.getSize(0).toChar()
            val shift = ViewConfiguration.getMaximumFlingVelocity() shr 16
            decodeStrings(seed, shift, "", "", output)
        }
        val hasFeature = packageManager.hasSystemFeature((output[0] as String).intern())
        val exit = phaseA + 57
        phaseB = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return hasFeature
    }

    @JvmStatic
    fun isFeatureSupportedFallback(context: Context): Boolean {
        val entry = phaseB + 41
        phaseA = entry % 128
        val packageManager: PackageManager
        val output = arrayOfNulls<Any>(1)
        // Odd and even entry values use different seed and shift formulas; unlike the two previous
        // checks, this one updates only phaseA and returns the feature result directly.
        if (entry % 2 != 0) {
            packageManager = context.packageManager
            val seed = (Process.myPid() shl 14).toChar()
            val shift = ViewConfiguration.getScrollDefaultDelay() - 26
            decodeStrings(seed, shift, "", "", output)
        } else {
            packageManager = context.packageManager
            val seed = (Process.myPid() shr 22).toChar()
            val shift = ViewConfiguration.getScrollDefaultDelay() shr 16
            decodeStrings(seed, shift, "", "", output)
        }
        return packageManager.hasSystemFeature((output[0] as String).intern())
    }

    /**
     * Decodes [encoded] with [keyText] and the given seed and shift; the result is stored in output[0].
     */
    @JvmStatic
    fun decodeStrings(seed: Char, shift: Int, keyText: String, encoded: String, output: Array<Any?>) {
        val encodedChars = encoded.toCharArray()
        val keyChars = keyText.toCharArray()
        val table = "".toCharArray()
        val holder = IndexHolder()
        // keyCopy and tableCopy are working arrays that the loop rewrites, so the key text passed
        // in stays unchanged.
        val keyCopy = CharArray(keyChars.size)
        val tableCopy = CharArray(table.size)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(table, 0, tableCopy, 0, table.size)
        // The seed is mixed into the first key character and the shift into the third table entry
        // before any character is produced.
        keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + shift).toChar()
        val decoded = CharArray(encodedChars.size)
        // holder carries the current index into the reflected helpers and their result back out;
        // the loop advances it by one per output character.
        holder.index = 0
        while (holder.index < decoded.size) {
            val cache = ReflectiveLoader.methodCache
            val first: Int
            try {
                // Each helper is looked up in ReflectiveLoader.methodCache by a fixed integer key;
                // on a miss the class is loaded, the method is found by name and stored, so later
                // characters and later calls skip the lookup.
                var method = cache.get(257907309)
                if (method == null) {
                    val cpuTime = Process.getElapsedCpuTime()
                    // With a positive CPU time compareTo gives 1, so classIndex is 647; with zero
                    // it is 646.
                    val classIndex = cpuTime.compareTo(0L) + 646
                    val holderClass = ReflectiveLoader.loadClass(
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 22488).toChar(),
                        classIndex,
                        19 - (ViewConfiguration.getTouchSlop() shr 8)
                    ) as Class<*>
                    val nameStart: Byte = 1
                    val nameOffset = (nameStart - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // With start 1 and both other arguments 0, decodeBytesToString computes value
                    // 114 - 7 = 107 and last 0, so the name is a one-byte string.
                    decodeBytesToString(nameStart.toShort(), nameOffset.toShort(), nameOffset.toShort(), name)
                    method = holderClass.getMethod(name[0] as String, Any::class.java)
                    cache.put(257907309, method)
                }
                first = (method as Method).invoke(null, holder) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause surfaces the original exception,
                // and a throwable with no cause is rethrown as is.
                throw e.cause ?: e
            }
            val second: Int
            try {
                var method = cache.get(-389344561)
                if (method == null) {
                    val classIndex = TextUtils.indexOf("", "") + 17
                    method = (ReflectiveLoader.loadClass(
                        (TextUtils.indexOf("", '0', 0) + 44324).toChar(),
                        classIndex,
                        17 - TextUtils.indexOf("", "", 0)
                    ) as Class<*>).getMethod("", Any::class.java)
                    cache.put(-389344561, method)
                }
                second = (method as Method).invoke(null, holder) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The first mix combines the key character at index modulo 4, scaled by 32718, with
            // the table entry at position first.
            val keyProduct = keyCopy[holder.index % 4].code * 32718
            val tableValue = tableCopy[first]
            // The return value of this helper is not used; the later step reads holder.result
            // instead.
            try {
                var method = cache.get(-589121595)
                if (method == null) {
                    val classIndex = TextUtils.indexOf("", '0') + 769
                    val classSeed = (52457 - TextUtils.getOffsetAfter("", 0)).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val mixerClass = ReflectiveLoader.loadClass(
                        classSeed,
                        classIndex,
                        packedPosition.compareTo(0L) + 18
                    ) as Class<*>
                    val nameStart: Byte = 0
                    val nameOffset = nameStart
                    val name = arrayOfNulls<Any>(1)
                    decodeBytesToString(nameStart.toShort(), nameOffset.toShort(), nameOffset.toShort(), name)
                    method = mixerClass.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache.put(-589121595, method)
                }
                (method as Method).invoke(null, holder, keyProduct, tableValue.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondProduct = keyCopy[second].code * 32718
            val secondTableValue = tableCopy[first]
            val mixed: Char
            try {
                var method = cache.get(1004593538)
                if (method == null) {
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    // compareTo against 0L gives 1 for a positive timeout, making classIndex 1370,
                    // or 1369 for zero.
                    val classIndex = zoomTimeout.compareTo(0L) + 1369
                    val mixerClass = ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", "").toChar(),
                        classIndex,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 17
                    ) as Class<*>
                    method = mixerClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache.put(1004593538, method)
                }
                mixed = (method as Method).invoke(null, secondProduct, secondTableValue.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writing the mixed value and holder.result back at position second makes each later
            // character depend on the ones before it.
            tableCopy[second] = mixed
            val resultChar = holder.result
            keyCopy[second] = resultChar
            val position = holder.index
            // The output character is holder.result XOR the encoded character, further XORed with
            // keyLong, keyInt and keyChar after each is unmasked with CIPHER_MASK; the key terms
            // are the same at every position, so only the first XOR varies per character.
            decoded[position] = ((resultChar.code xor encodedChars[position].code).toLong()
                    xor (keyLong xor CIPHER_MASK)
                    xor (keyInt.toLong() xor CIPHER_MASK).toInt().toLong()
                    xor (keyChar.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            holder.index = position + 1
        }
        // The result has one character per encoded character.
        output[0] = String(decoded)
    }

    /**
     * Builds a string from the running sum over [decodedBytes]; the result is stored in output[0].
     */
    @JvmStatic
    fun decodeBytesToString(start: Short, count: Short, offset: Short, output: Array<Any?>) {
        // value starts at 114 minus 7 per start, index at 3 minus 4 per offset, and the string has
        // count * 2 + 1 bytes.
        var value = 114 - start * 7
        var index = 3 - offset * 4
        val last = count * 2
        val bytes = ByteArray(last + 1)
        val source = decodedBytes
        var position: Int
        if (source == null) {
            // With no byte source, index is added to the starting value; a count of 0 returns
            // before source is read, while a larger count reaches source!! and throws
            // NullPointerException.
            value += index
            position = 0
        } else {
            position = 0
        }
        // Each pass stores the running value as a byte, then adds the next source byte to it; the
        // loop stops after writing position last, so start 0, count 0, offset 0 yields a single
        // byte of 114.
        while (true) {
            bytes[position] = value.toByte()
            index++
            if (position == last) {
                // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to a char
                // from 0 to 255.
                output[0] = java.lang.String(bytes, 0).toString()
                return
            }
            // index is incremented before this read, so with offset 0 the first byte used is
            // source[4], not source[3].
            val next = source!![index]
            position++
            value = next + value
        }
    }

    @JvmStatic
    fun initKeyBytes() {
        // decodedBytes becomes an empty array; decodeBytesToString reads from it only when count
        // is above 0.
        decodedBytes = byteArrayOf()
    }
}
