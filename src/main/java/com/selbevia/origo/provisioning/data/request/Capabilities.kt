/*
 * Holds five capability flags in private backing fields, exposed through properties, componentN
 * functions, copy, equals, hashCode and toString. Each property accessor and componentN function
 * also updates the file-level mutationCounter and mutationIndex by additions modulo 128, and many
 * then branch on the parity of the result. Those two globals are shared by every instance, so
 * their values depend on the order of calls across all objects. toString gets its labels from
 * decodeString, which runs pairs of chars through 16 rounds of a round method fetched by
 * reflection and cached in ReflectiveLoader.cache. decodeMethodName builds that method's name from
 * dataBytes, which the companion init assigns.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.cipher.DecodeState
import java.lang.reflect.Method
import java.util.HashMap
import loader.ReflectiveLoader
import n8.b_2
import util.StringBuilders

/**
 * initStatics resets this to 183 when the companion initialises.
 */
private var seed: Int = 183
/**
 * decodeString sets counterA to (counterB + 1) % 128 for each pair and then sets counterB to
 * (counterA + 69) % 128 when it finishes. For example, counterB 1 gives counterA 2, then step 71,
 * so counterB becomes 71.
 */
private var counterA: Int = 0
private var counterB: Int = 1

// Counters for the opaque predicates: mutationCounter always stays even, mutationIndex always odd,
// so the branches that throw are never taken.
private var mutationCounter: Int = 0
/**
 * Assigned by initStatics and read by decodeMethodName, which adds its bytes to a running value.
 */
private var dataBytes: ByteArray? = null
private var mutationIndex: Int = 1
/**
 * firstKey and thirdKey are XORed with a 64-bit constant and truncated to a char before being
 * added into the mixing terms. secondKey and fourthKey go unchanged to the reflective round method
 * as its fourth argument.
 */
private var firstKey: Char = '\u682a'
private var secondKey: Char = '\u433d'
private var thirdKey: Char = '\u6bb7'
private var fourthKey: Char = '\u49a4'

/**
 * The constructor copies its arguments into private var fields. The public properties, componentN,
 * copy, equals, hashCode and toString all read or write only these same five fields.
 */
class Capabilities(
    bluetooth: Boolean,
    nfc: Boolean,
    hce: Boolean,
    ultraWideBand: Boolean,
    ultraWideBandSecure: Boolean
) {

    @field:b_2("bluetooth")
    private var _bluetooth: Boolean = bluetooth

    @field:b_2("nfc")
    private var _nfc: Boolean = nfc

    @field:b_2("hce")
    private var _hce: Boolean = hce

    @field:b_2("ultraWideBand")
    private var _ultraWideBand: Boolean = ultraWideBand

    @field:b_2("ultraWideBandSecure")
    private var _ultraWideBandSecure: Boolean = ultraWideBandSecure

    var bluetooth: Boolean
        get() {
            // This reads mutationCounter, not mutationIndex. Starting from counter 0, step is 45,
            // mutationIndex becomes 45 and mutationCounter becomes (45 + 105) % 128 = 22, and the
            // flag is returned unchanged.
            val step = mutationCounter + 45
            val index = step % 128
            mutationIndex = index
            val value = _bluetooth
            mutationCounter = (index + 105) % 128
            return value
        }
        set(value) {
            // With mutationCounter 22, step is 35, mutationIndex is 35 and mutationCounter is (35
            // + 49) % 128 = 84. The field is written before the counter update.
            val step = mutationCounter + 13
            val index = step % 128
            mutationIndex = index
            _bluetooth = value
            mutationCounter = (index + 49) % 128
        }

    var nfc: Boolean
        get() {
            val index = mutationIndex
            mutationCounter = (index + 29) % 128
            val value = _nfc
            val next = index + 89
            mutationCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }
        set(value) {
            // With mutationCounter 6, index is 37 and next is 92, which is even. _nfc is assigned
            // before the parity check runs.
            val step = mutationCounter + 31
            val index = step % 128
            mutationIndex = index
            _nfc = value
            val next = index + 55
            mutationCounter = next % 128
            if (next % 2 != 0) {
                val trap = 97 / 0
            }
        }

    var hce: Boolean
        get() {
            // Only the second write to mutationCounter (index + 71) lasts; the first is
            // overwritten before the method returns.
            val index = mutationIndex
            mutationCounter = (index + 79) % 128
            val value = _hce
            mutationCounter = (index + 71) % 128
            return value
        }
        set(value) {
            // Parity is taken from step, before the modulo, and _hce is written before the branch.
            // A value set here is therefore stored even when the branch is taken.
            val step = mutationCounter + 29
            mutationIndex = step % 128
            val parity = step % 2
            _hce = value
            if (parity == 0) {
                val trap = 72 / 0
            }
        }

    var ultraWideBand: Boolean
        get() {
            // This reads mutationIndex. For example, 45 gives counter 46 and then mutationIndex
            // (46 + 115) % 128 = 33.
            val step = mutationIndex + 1
            val counter = step % 128
            mutationCounter = counter
            val value = _ultraWideBand
            mutationIndex = (counter + 115) % 128
            return value
        }
        set(value) {
            // The parity check comes after mutationIndex and _ultraWideBand are written but before
            // mutationCounter is updated. When that branch throws, the field has already changed
            // and mutationCounter keeps its old value.
            val step = mutationCounter + 89
            var index = step % 128
            mutationIndex = index
            val parity = step % 2
            _ultraWideBand = value
            if (parity == 0) {
                throw NullPointerException()
            }
            index += 9
            mutationCounter = index % 128
        }

    var ultraWideBandSecure: Boolean
        get() {
            val step = mutationCounter + 63
            val index = step % 128
            mutationIndex = index
            val value = _ultraWideBandSecure
            mutationCounter = (index + 75) % 128
            return value
        }
        set(value) {
            // There are two parity checks, one on step and one on index + 117. Both come after
            // _ultraWideBandSecure is assigned, so the new value persists whichever path is taken.
            val step = mutationCounter + 99
            var index = step % 128
            mutationIndex = index
            val parity = step % 2
            _ultraWideBandSecure = value
            if (parity == 0) {
                throw NullPointerException()
            }
            index += 117
            mutationCounter = index % 128
            if (index % 2 != 0) {
                throw NullPointerException()
            }
        }

    /**
     * This reads mutationCounter without changing it. mutationIndex is written twice, and only
     * (counter + 67) % 128 remains. That value's parity decides the branch.
     */
    operator fun component1(): Boolean {
        val counter = mutationCounter
        mutationIndex = (counter + 61) % 128
        val value = _bluetooth
        val next = counter + 67
        mutationIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    operator fun component2(): Boolean {
        // This follows the same update pattern as the nfc getter but starts from mutationCounter;
        // a return needs counter + 15 + 113 to be even.
        val step = mutationCounter + 15
        val index = step % 128
        mutationIndex = index
        val value = _nfc
        val next = index + 113
        mutationCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    operator fun component3(): Boolean {
        // This has no parity branch. It sets mutationCounter from mutationIndex + 73 and then
        // mutationIndex from that plus 107.
        val step = mutationIndex + 73
        val counter = step % 128
        mutationCounter = counter
        val value = _hce
        mutationIndex = (counter + 107) % 128
        return value
    }

    operator fun component4(): Boolean {
        // This leaves mutationIndex unchanged. The parity test runs before _ultraWideBand is read.
        val step = mutationIndex + 99
        mutationCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return _ultraWideBand
    }

    operator fun component5(): Boolean {
        // There are two checks. step must be even to read the field, and counter + 95 must then be
        // odd to return it.
        val step = mutationIndex + 89
        var counter = step % 128
        mutationCounter = counter
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val value = _ultraWideBandSecure
        counter += 95
        mutationIndex = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * The defaults come from the current fields, so named arguments replace only the chosen flags.
     * For example, copy(nfc = true) keeps the other four values.
     */
    fun copy(
        bluetooth: Boolean = _bluetooth,
        nfc: Boolean = _nfc,
        hce: Boolean = _hce,
        ultraWideBand: Boolean = _ultraWideBand,
        ultraWideBandSecure: Boolean = _ultraWideBandSecure
    ): Capabilities {
        // The new instance is built before the counter update. Its fields are independent of this
        // object's after construction.
        val capabilities = Capabilities(bluetooth, nfc, hce, ultraWideBand, ultraWideBandSecure)
        val step = mutationCounter + 109
        mutationIndex = step % 128
        if (step % 2 == 0) {
            val trap = 17 / 0
        }
        return capabilities
    }

    override fun equals(other: Any?): Boolean {
        val result = true
        // Identity and type are checked first. The flags are then compared in declaration order,
        // and the method returns at the first mismatch.
        if (this === other) return true
        if (other !is Capabilities) return false

        if (_bluetooth != other._bluetooth) {
            val step = mutationCounter + 85
            mutationIndex = step % 128
            if (step % 2 == 0) {
                val trap = 79 / 0
            }
            return false
        }
        if (_nfc != other._nfc) return false
        if (_hce != other._hce) return false
        if (_ultraWideBand != other._ultraWideBand) {
            val step = mutationIndex + 85
            mutationCounter = step % 128
            return if (step % 2 == 0) false else result
        }
        // A mismatch in the last flag returns false after moving mutationIndex to (mutationCounter
        // + 23) % 128.
        if (_ultraWideBandSecure != other._ultraWideBandSecure) {
            mutationIndex = (mutationCounter + 23) % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        mutationIndex = (mutationCounter + 85) % 128
        // Boolean.hashCode gives 1231 for true and 1237 for false, folded with multiplier 31 in
        // declaration order. With all flags false, the hash goes 38347, 1227104, 38078571,
        // 1180474048 and ends at 1180475285, which fits in an Int.
        var hash: Int = _bluetooth.hashCode() * 31
        hash = (_nfc.hashCode() + hash) * 31
        hash = (_hce.hashCode() + hash) * 31
        hash = (_ultraWideBand.hashCode() + hash) * 31
        hash = _ultraWideBandSecure.hashCode() + hash
        mutationIndex = (mutationCounter + 119) % 128
        return hash
    }

    override fun toString(): String {
        // All five flags are read once up front, so the string reflects one snapshot even though
        // the label decoding that follows runs reflective code.
        val bluetoothValue: Boolean = _bluetooth
        val nfcValue: Boolean = _nfc
        val hceValue: Boolean = _hce
        val ultraWideBandValue: Boolean = _ultraWideBand
        val ultraWideBandSecureValue: Boolean = _ultraWideBandSecure
        // 99 is only the initial capacity, and the builder grows if the text is longer.
        val builder = StringBuilder(99)
        val bluetoothLabel = arrayOfNulls<Any>(1)
        decodeString("",
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 23, bluetoothLabel)
        val nfcLabel = arrayOfNulls<Any>(1)
        // intern() returns the pooled canonical instance of each decoded label before it is
        // appended, followed by the flag's value.
        val withBluetooth = builder.append((bluetoothLabel[0] as String).intern()).append(bluetoothValue)
        decodeString("", 6 - (ViewConfiguration.getTouchSlop() shr 8), nfcLabel)
        val withNfc = withBluetooth.append((nfcLabel[0] as String).intern()).append(nfcValue)
        val hceLabel = arrayOfNulls<Any>(1)
        decodeString("", 6 - Color.red(0), hceLabel)
        val withHce = withNfc.append((hceLabel[0] as String).intern()).append(hceValue)
        val ultraWideBandLabel = arrayOfNulls<Any>(1)
        decodeString("", (android.os.Process.myPid() shr 22) + 16, ultraWideBandLabel)
        val withUltraWideBand = withHce.append((ultraWideBandLabel[0] as String).intern()).append(ultraWideBandValue)
        val ultraWideBandSecureLabel = arrayOfNulls<Any>(1)
        decodeString("",
            21 - ImageFormat.getBitsPerPixel(0), ultraWideBandSecureLabel)
        val withUltraWideBandSecure = withUltraWideBand.append((ultraWideBandSecureLabel[0] as String).intern())
            .append(ultraWideBandSecureValue)
        val suffix = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16), suffix)
        // The decoded suffix and the builder holding all five label/value pairs go to
        // StringBuilders.appendAndBuild, whose result is returned.
        val text = StringBuilders.appendAndBuild(suffix[0] as String, withUltraWideBandSecure)
        val step = mutationIndex + 47
        mutationCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        /**
         * This runs when Capabilities is first initialised, so dataBytes and seed are set before
         * any toString call can reach decodeString or decodeMethodName.
         */
        init {
            initStatics()
        }

        @JvmStatic
        fun initStatics() {
            dataBytes = ByteArray(0)
            seed = 183
        }
    }
}

// Decodes an encrypted string: each pair of chars runs through 16 cipher rounds whose round
// function is looked up and invoked by reflection.
@Suppress("UNCHECKED_CAST")
private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
    // The source is consumed two chars at a time. state.index marks the current pair and is
    // advanced only by the reflectively invoked method, so it must move forward for the loop to
    // end.
    val source = encoded.toCharArray()
    val state = DecodeState()
    val result = CharArray(source.size)
    state.index = 0
    val pair = CharArray(2)
    while (true) {
        var position = state.index
        if (position < source.size) {
            pair[0] = source[position]
            position++
            pair[1] = source[position]
            counterA = (counterB + 1) % 128
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, becoming 17721
            // and then -22782. Being an Int, it goes negative freely.
            var sum = 58224
            for (round in 0 until 16) {
                val right = pair[1]
                val left = pair[0]
                // The left half is added to sum and XORed with (left shl 4) plus the first key
                // term. Together with left ushr 5 and fourthKey, this forms the round method's
                // inputs for updating the right half.
                val mixedLeft = (left.code + sum) xor
                    ((left.code shl 4) + (firstKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val keyLeft = fourthKey
                val cache: HashMap<Any, Any>
                val newRight: Char
                try {
                    // The round method is cached under key -1924546331, so loading the class and
                    // calling getMethod happen only when the entry is missing. The second
                    // half-round reuses the same key.
                    cache = ReflectiveLoader.cache as HashMap<Any, Any>
                    var roundMethod = cache[-1924546331]
                    if (roundMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // The signum of a positive uptime is 1, so classId is 829 whenever uptime
                        // is positive.
                        val classId = java.lang.Long.signum(uptimeMillis) + 828
                        val owner = ReflectiveLoader.load((55886 - Color.argb(0, 0, 0, 0)).toChar(), classId,
                            19 - View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
                        val zero: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        // (zero - 1) is the Int -1, so decodeMethodName receives base 0,
                        // offsetSeed 0 and start -1.
                        decodeMethodName(zero.toInt(), zero.toInt(), (zero - 1).toShort(), nameHolder)
                        val name = nameHolder[0] as String
                        val intType = Int::class.javaPrimitiveType
                        roundMethod = owner.getMethod(name, intType, intType, intType, intType)
                        cache[-1924546331] = roundMethod
                    }
                    // The method is static (null receiver) and takes four ints, and its boxed
                    // result is cast to Char.
                    newRight = (roundMethod as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyLeft.code) as Char
                } catch (thrown: Throwable) {
                    val cause = thrown.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw thrown
                }
                // The new right half is stored before mixedRight is computed from it. The second
                // half-round therefore updates the left half from the already updated right.
                pair[1] = newRight
                val currentLeft = pair[0]
                val mixedRight = (newRight.code + sum) xor
                    ((newRight.code shl 4) + (thirdKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val keyRight = secondKey
                val newLeft: Char
                try {
                    var roundMethod = cache[-1924546331]
                    if (roundMethod == null) {
                        val classId = 829 - TextUtils.getOffsetAfter("", 0)
                        val owner = ReflectiveLoader.load((TextUtils.lastIndexOf("", '0') + 55887).toChar(), classId,
                            TextUtils.getOffsetAfter("", 0) + 19) as Class<*>
                        val zero: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toInt(), zero.toInt(), (zero - 1).toShort(), nameHolder)
                        val name = nameHolder[0] as String
                        val intType = Int::class.javaPrimitiveType
                        roundMethod = owner.getMethod(name, intType, intType, intType, intType)
                        cache[-1924546331] = roundMethod
                    }
                    newLeft = (roundMethod as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, keyRight.code) as Char
                } catch (thrown: Throwable) {
                    val cause = thrown.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw thrown
                }
                pair[0] = newLeft
                sum -= 40503
            }
            // The pair is written back at state.index, which is read again here after the rounds.
            val offset = state.index
            result[offset] = pair[0]
            result[offset + 1] = pair[1]
            try {
                val cache = ReflectiveLoader.cache as HashMap<Any, Any>
                // The advance method is cached under 339271358 and is invoked with state as both
                // arguments. The loop then continues and re-reads state.index.
                var advanceMethod = cache[339271358]
                if (advanceMethod == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val classId = 16 - java.lang.Long.signum(packedPosition)
                    advanceMethod = (ReflectiveLoader.load((android.os.Process.getGidForName("") + 44324).toChar(), classId,
                        KeyEvent.keyCodeFromString("") + 17) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[339271358] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, state, state)
            } catch (thrown: Throwable) {
                val cause = thrown.cause
                if (cause != null) {
                    throw cause
                }
                throw thrown
            }
            continue
        }
        // Only the first length chars of the decoded buffer become the output string.
        val decoded = String(result, 0, length)
        val step = counterA + 69
        counterB = step % 128
        if (step % 2 == 0) {
            val trap = 17 / 0
            out[0] = decoded
            return
        }
        out[0] = decoded
        return
    }
}

// Builds the name of the round method from the byte table.
private fun decodeMethodName(base: Int, offsetSeed: Int, start: Short, out: Array<Any?>) {
    // With base 0 and offsetSeed 0, value is 115, bytes has length 1 and last is 0. The loop
    // stores 115 once and returns before reading the table. A null table only adds last, which
    // here is 0.
    var value = offsetSeed * 4 + 115
    val table = dataBytes
    var position = start + 4
    val scaled = base * 3
    // For base b the output is 1 - 3b bytes long, and the loop stops when index reaches last =
    // -3b.
    val bytes = ByteArray(1 - scaled)
    val last = 0 - scaled
    var index: Int
    if (table == null) {
        index = 0
        value = last + value
    } else {
        index = 0
    }
    while (true) {
        bytes[index] = value.toByte()
        position++
        val nextIndex = index + 1
        if (index == last) {
            // The hibyte constructor gives each char a high byte of 0 and the stored byte as its
            // low byte.
            out[0] = java.lang.String(bytes, 0).toString()
            return
        }
        // position is incremented before each read, so the first delta comes from start + 5. Each
        // delta is added to value for the next byte.
        val delta = table!![position]
        index = nextIndex
        value += delta
    }
}
