/*
 * Holds a provisioning response of six mutable, JSON-keyed fields and renders it as text. toString
 * places a fragment before each field value and one more at the end; each fragment is decoded at
 * call time by one of the companion's two decoders. decodeWithTable maps input through a character
 * table, and decodeWithKey decrypts with a long key. Both decoders resolve helper methods by
 * reflection and cache each Method in ReflectiveLoader.methodCache under a fixed int key. Most of
 * those lookups get the method name from decodeMethodName, and all the companion fields are shared
 * by every instance and call.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoding.strings.CharCursor
import com.decoding.strings.DecodeState4
import java.io.Serializable
import java.lang.reflect.Method
import loader.ReflectiveLoader
import serialization.JsonKey
import app.core.StringInterner

/**
 * Each JsonKey repeats its property's name, and every property is a var, so callers can reassign
 * fields after construction.
 */
data class OrigoPositioningResponse(
        @field:JsonKey("siteIds")
        var siteIds: Set<String>,
        @field:JsonKey("type")
        var type: String,
        @field:JsonKey("deviceTrackingId")
        var deviceTrackingId: String,
        @field:JsonKey("apiKey")
        var apiKey: String,
        @field:JsonKey("provisioningId")
        var provisioningId: String,
        @field:JsonKey("synchronization")
        var synchronization: OrigoProvisioningSynchronization,
): Serializable {
  /**
   * Replaces the generated data-class toString: seven decoded fragments and six field values
   * alternate in declaration order, and each value is added through its own toString by
   * StringBuilder.append.
   */
  override fun toString(): String {
    // 200 is only the starting capacity; the builder grows when the text is longer.
    val builder = StringBuilder(200)
    // If the jump-tap timeout is below 65536, the shift gives 0 and the offset is 127.
    val firstOffset = 127 - (ViewConfiguration.getJumpTapTimeout() shr 16)
    val firstOut = arrayOfNulls<Any>(1)
    decodeWithTable(firstOffset, null, null,
            "",
            firstOut)
    // Each fragment is read from out[0] and interned, then the field it introduces is appended.
    val withSiteIds = builder.append((firstOut[0] as String).intern()).append(siteIds)
    // With a zero measure spec and zero size, resolveSizeAndState returns 0, so the seed is 1.
    val secondSeed = 1 - View.resolveSizeAndState(0, 0, 0)
    val secondOut = arrayOfNulls<Any>(1)
    decodeWithKey("", secondSeed, secondOut)
    val withType = withSiteIds.append((secondOut[0] as String).intern()).append(type)
    // getPackedPositionChild returns -1 for packed group position 0, so this offset is 127.
    val thirdOffset = 126 - ExpandableListView.getPackedPositionChild(0L)
    val thirdOut = arrayOfNulls<Any>(1)
    decodeWithTable(thirdOffset, null, null,
            "",
            thirdOut)
    val withDeviceTrackingId = withType.append((thirdOut[0] as String).intern()).append(deviceTrackingId)
    val fourthSeed = -KeyEvent.getModifierMetaStateMask().toByte()
    val fourthOut = arrayOfNulls<Any>(1)
    decodeWithKey("", fourthSeed, fourthOut)
    val withApiKey = withDeviceTrackingId.append((fourthOut[0] as String).intern()).append(apiKey)
    val fifthSeed = (KeyEvent.getMaxKeyCode() shr 16) + 1
    val fifthOut = arrayOfNulls<Any>(1)
    decodeWithKey("",
            fifthSeed, fifthOut)
    val withProvisioningId = withApiKey.append((fifthOut[0] as String).intern()).append(provisioningId)
    // Mode 0 is UNSPECIFIED, which is 0, so the seed is 1.
    val sixthSeed = 1 - View.MeasureSpec.getMode(0)
    val sixthOut = arrayOfNulls<Any>(1)
    decodeWithKey("",
            sixthSeed, sixthOut)
    val withSynchronization = withProvisioningId.append((sixthOut[0] as String).intern()).append(synchronization)
    val lastSeed = 1 - (ViewConfiguration.getFadingEdgeLength() shr 16)
    val lastOut = arrayOfNulls<Any>(1)
    decodeWithKey("", lastSeed, lastOut)
    // No field follows the last fragment, and the value returned by StringInterner.appendInterned
    // becomes the result.
    return StringInterner.appendInterned(lastOut[0] as String, withSynchronization)
  }

  companion object {
    /**
     * decodeMethodName reads this key only for names longer than one char; when it is null, that
     * function lowers the first code by the name length.
     */
    private var methodNameKey: ByteArray? = byteArrayOf()
    /**
     * Passed to a reflected method, and its int result is subtracted from every mapped char in
     * decodeWithTable.
     */
    private var shiftSeed = 1717511447
    /**
     * decodeWithTable reads bytes first when useByteInput is set, then chars when this flag is
     * set, and otherwise the int codes.
     */
    private var useCharInput = true
    /**
     * Remapped on each call into a local copy, so the array in this field is left as it is.
     */
    private var charTable = charArrayOf()
    private var useByteInput = true
    /**
     * XORed with a constant to key the decrypt call, and also passed unchanged to the per-char
     * transform.
     */
    private var keySeed = 3658362375093219339L

    // Maps the input through a reflectively transformed character table, reading it back to front.
    private fun decodeWithTable(offset: Int, codes: IntArray?, chars: String?, bytes: String?, out: Array<Any?>) {
      val byteInput = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
      val charInput = chars?.toCharArray()
      // The byte and char loops are driven by the cursor's index and length, and only the
      // reflected call inside each loop advances the index.
      val cursor = CharCursor()
      var table = charTable
      val tableLength = table.size
      val mappedTable = CharArray(tableLength)
      // Every table entry passes through a reflected int-to-char method, so the lookups below read
      // mapped values.
      for (index in 0 until tableLength) {
        val tableChar = table[index]
        val mappedChar: Char
        try {
          val args = arrayOf<Any?>(tableChar.code)
          val cache = ReflectiveLoader.methodCache
          // The Method is resolved once and cached under this key; later entries and later calls
          // reuse it.
          var method: Any? = cache[-2026366502]
          if (method == null) {
            val classIndex = ExpandableListView.getPackedPositionType(0L) + 1139
            val complexToFloat = TypedValue.complexToFloat(0)
            val loaderClass = ReflectiveLoader.loadClass(((if (complexToFloat > 0.0f) 1
                    else if (complexToFloat == 0.0f) 0 else -1) + 30530).toChar(), classIndex,
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 20) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(0, 3, 0, name)
            method = loaderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            cache.put(-2026366502, method)
          }
          mappedChar = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Rethrows the cause when there is one, such as the target's own exception wrapped by
          // reflection, and otherwise the caught throwable.
          throw e.cause ?: e
        }
        mappedTable[index] = mappedChar
      }
      table = mappedTable
      val seed = shiftSeed
      val shift: Int
      try {
        val args = arrayOf<Any?>(seed)
        val cache = ReflectiveLoader.methodCache
        var method: Any? = cache[183707916]
        if (method == null) {
          val classIndex = TextUtils.getTrimmedLength("") + 692
          val classKey = TextUtils.indexOf("", "", 0, 0).toChar()
          val maxVolume = AudioTrack.getMaxVolume()
          val loaderClass = ReflectiveLoader.loadClass(classKey, classIndex,
                  (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 18) as Class<*>
          val name = arrayOfNulls<Any>(1)
          decodeMethodName(0, 0, 0, name)
          method = loaderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
          cache.put(183707916, method)
        }
        // The shift is computed once per call and applied to every output char.
        shift = (method as Method).invoke(null, *args) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      if (useByteInput) {
        cursor.length = byteInput!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
          val position = cursor.index
          val last = cursor.length - 1
          // Output runs in reverse: with length 3, position 0 reads byteInput[2] and position 2
          // reads byteInput[0]. Here the byte value is added to offset to index the table.
          result[position] = (table[byteInput[last - position] + offset].code - shift).toChar()
          try {
            // Nothing else increments the loop, so it ends only if this call advances
            // cursor.index.
            val args = arrayOf<Any?>(cursor, cursor)
            val cache = ReflectiveLoader.methodCache
            var method: Any? = cache[-772263404]
            if (method == null) {
              val classIndex = TextUtils.lastIndexOf("", '0', 0, 0) + 1062
              val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
              val loaderClass = ReflectiveLoader.loadClass(((if (elapsedRealtimeNanos < 0L) -1
                      else if (elapsedRealtimeNanos == 0L) 0 else 1) + 13858).toChar(), classIndex,
                      19 - View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 1, 0, name)
              method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
              cache.put(-772263404, method)
            }
            (method as Method).invoke(null, *args)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        out[0] = String(result)
        return
      }
      if (useCharInput) {
        cursor.length = charInput!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
          val position = cursor.index
          val last = cursor.length - 1
          // Unlike the byte branch, offset is subtracted from the char code before it indexes the
          // table.
          result[position] = (table[charInput[last - position].code - offset].code - shift).toChar()
          try {
            val args = arrayOf<Any?>(cursor, cursor)
            val cache = ReflectiveLoader.methodCache
            var method: Any? = cache[-772263404]
            if (method == null) {
              val classIndex = 1060 - ExpandableListView.getPackedPositionChild(0L)
              val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
              val loaderClass = ReflectiveLoader.loadClass((13860
                      - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                      classIndex, 19 - Gravity.getAbsoluteGravity(0, 0)) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 1, 0, name)
              method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
              cache.put(-772263404, method)
            }
            (method as Method).invoke(null, *args)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        out[0] = String(result)
        return
      }
      // Fallback when both flags are cleared: it counts positions itself instead of calling out,
      // and writes in the same reversed order.
      var position = 0
      cursor.length = codes!!.size
      val result = CharArray(cursor.length)
      while (true) {
        cursor.index = position
        position = cursor.index
        if (position >= cursor.length) {
          break
        }
        val last = cursor.length - 1
        result[position] = (table[codes[last - position] - offset].code - shift).toChar()
        position++
      }
      out[0] = String(result)
    }

    // Decrypts the input with the long key and reflectively resolved per-character transforms.
    private fun decodeWithKey(text: String?, seed: Int, out: Array<Any?>) {
      val input = text?.toCharArray()
      val state = DecodeState4()
      // decrypt receives the key seed XORed with a fixed constant, the input chars and the
      // caller's seed, and its output array is rewritten in place below.
      val decoded = DecodeState4.decrypt(keySeed xor 0xc4484fd203232644uL.toLong(), input, seed)
      // The first four decoded chars act as a repeating mask, so work starts after them.
      state.position = 4
      while (state.position < decoded.size) {
        val position = state.position
        val offset = position - 4
        state.offset = offset
        // Each char is XORed with the mask char at position mod 4. For position 6 that is
        // decoded[2], and the offset passed on is 2.
        val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
        val index = offset.toLong()
        val seedValue = keySeed
        val cache = ReflectiveLoader.methodCache
        val decodedChar: Char
        try {
          val args = arrayOf<Any?>(mixed, index, seedValue)
          var method: Any? = cache[276012118]
          if (method == null) {
            val classIndex = ExpandableListView.getPackedPositionGroup(0L) + 213
            val classKey = (57913 - TextUtils.getOffsetBefore("", 0)).toChar()
            val minVolume = AudioTrack.getMinVolume()
            val loaderClass = ReflectiveLoader.loadClass(classKey, classIndex,
                    26 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(0, 9, 0, name)
            val longType = Long::class.javaPrimitiveType
            method = loaderClass.getMethod(name[0] as String, longType, longType, longType)
            cache.put(276012118, method)
          }
          // The reflected method maps the mixed code, its offset and the key seed to the final
          // char, which then overwrites that slot.
          decodedChar = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        decoded[position] = decodedChar
        try {
          // As in decodeWithTable, only this reflected call changes state.position, so the loop
          // ends only if it advances the position.
          val args = arrayOf<Any?>(state, state)
          var method: Any? = cache[679598407]
          if (method == null) {
            val classIndex = Color.green(0) + 1239
            // Unlike the other lookups, this method name is a literal and does not come from
            // decodeMethodName.
            method = (ReflectiveLoader.loadClass(View.resolveSizeAndState(0, 0, 0).toChar(), classIndex,
                    Color.blue(0) + 17) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            cache.put(679598407, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // The result leaves out the four mask chars.
      out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Builds a method name from the byte key; each byte's char has a zero high byte.
    private fun decodeMethodName(first: Short, second: Short, third: Short, out: Array<Any?>) {
      var value = second + 108
      var keyIndex = 3 - first * 4
      // Every call here passes third as 0, so each name is one char long.
      val length = 1 - third * 2
      val key = methodNameKey
      val result = ByteArray(length)
      var index = 0
      // A null key lowers the first code by the length, which is 1 for a one-char name.
      if (key == null) {
        value += -length
      }
      while (true) {
        val next = index + 1
        result[index] = value.toByte()
        // A one-char name returns here before the key is read, so key!! is reached only for longer
        // names.
        if (next == length) {
          out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
          return
        }
        // Each later code subtracts the next key byte from the previous code; with first at 0, the
        // first byte read is at index 4.
        keyIndex++
        value += -key!![keyIndex]
        index = next
      }
    }
  }
}
