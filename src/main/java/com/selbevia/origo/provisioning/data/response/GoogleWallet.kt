/*
 * A Serializable data class holding three string fields of a wallet response, each field tagged
 * with b_2 and a key name. toString joins a label and a value for each field in a fixed order and
 * adds a closing piece. Each label comes from ModuleHandler, which returns its text through a
 * one-slot array. ModuleHandler sends each input character through reflectively loaded static
 * methods that share a LongCursor. Those methods are cached in ReflectiveLoader.methodCache under
 * integer keys, so each is loaded once and then reused.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.cursor.LongCursor
import loader.ReflectiveLoader
import n8.b_2
import text.StringBuilders
import java.io.Serializable
import java.lang.reflect.Method

data class GoogleWallet (
    @field:b_2("blob") var blob: String,
    @field:b_2("cardInstanceId") var cardInstanceId: String,
    @field:b_2("deepLinkId") var deepLinkId: String
): Serializable {
    /**
     * The labels are appended in the order blob, cardInstanceId, deepLinkId. Each label's seed is
     * a constant plus or minus a value from a platform call.
     */
    override fun toString(): String {
        val blob = this.blob
        val cardInstanceId = this.cardInstanceId
        val deepLinkId = this.deepLinkId
        // The capacity of 97 only presizes the buffer, and the builder grows past it if needed.
        val builder = StringBuilder(97)
        val blobLabel = arrayOfNulls<Any>(1)
        ModuleHandler("", AndroidCharacter.getMirror('0').code + 29693, blobLabel)
        // The cast to String throws if the slot was left null, which happens only if ModuleHandler
        // threw before its last line.
        val builder1 = builder.append((blobLabel[0] as String).intern()).append(blob)
        val cardInstanceIdLabel = arrayOfNulls<Any>(1)
        ModuleHandler("", TextUtils.getOffsetAfter("", 0) + 5107, cardInstanceIdLabel)
        val builder2 = builder1.append((cardInstanceIdLabel[0] as String).intern()).append(cardInstanceId)
        val deepLinkIdLabel = arrayOfNulls<Any>(1)
        ModuleHandler("", 3413 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), deepLinkIdLabel)
        val builder3 = builder2.append((deepLinkIdLabel[0] as String).intern()).append(deepLinkId)
        val suffix = arrayOfNulls<Any>(1)
        ModuleHandler("", 21433 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), suffix)
        // The suffix label goes last, and appendAndBuild returns the finished string.
        return StringBuilders.appendAndBuild(suffix[0] as String, builder3)
    }

    companion object {
        /**
         * Combined by XOR with a second constant in the first loop, giving one fixed mask that is
         * applied to every value.
         */
        private const val DECRYPT_MASK = 968053419317059530L

        // Decodes input with the given seed through reflectively loaded routines and stores the text in toIntExact[0].
        @Suppress("UNCHECKED_CAST")
        private fun ModuleHandler(input: String, seed: Int, toIntExact: Array<Any?>) {
            val chars = input.toCharArray()
            val cursor = LongCursor()
            // The cursor carries the seed as key and the loop position as index, and both
            // reflective methods receive it.
            cursor.key = seed
            val length = chars.size
            val values = LongArray(length)
            cursor.index = 0
            // The loop never increments index itself, so it moves forward only when the advance
            // method changes cursor.index.
            while (cursor.index < chars.size) {
                val index = cursor.index
                val cache = ReflectiveLoader.methodCache as HashMap<Any, Any>
                val value: Long
                try {
                    // On a cache miss, the class is loaded, its method is looked up, and the
                    // result is stored under this key for later characters.
                    var mix = cache[1052715703]
                    if (mix == null) {
                        mix = (ReflectiveLoader.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            TextUtils.indexOf("", '0', 0) + 1354,
                            17 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        cache[1052715703] = mix
                    }
                    // The method is called as static with a null receiver, the character code, and
                    // the cursor twice. Its result must be a Long, or the cast throws.
                    value = (mix as Method).invoke(null, chars[index].code, cursor, cursor) as Long
                } catch (e: Throwable) {
                    // This unwraps the reflective wrapper, so callers see the exception that the
                    // invoked method threw.
                    throw e.cause ?: e
                }
                values[index] = value xor (DECRYPT_MASK xor 0xd8da1f8c46d3caa8uL.toLong())
                try {
                    var advance = cache[-969532677]
                    if (advance == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        advance = (ReflectiveLoader.loadClass(
                            (35925 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                            50 - TextUtils.getCapsMode("", 0, 0),
                            15 - MotionEvent.axisFromString("")
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-969532677] = advance
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass narrows each Long to Int and then to Char, which keeps only the low
            // 16 bits.
            val result = CharArray(length)
            cursor.index = 0
            while (cursor.index < chars.size) {
                val index = cursor.index
                result[index] = values[index].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.methodCache as HashMap<Any, Any>
                    // This is the same key as in the first loop, so if the method is already
                    // cached, the different load arguments below are never evaluated.
                    var advance = cache[-969532677]
                    if (advance == null) {
                        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val flatLength = PointF.length(0.0f, 0.0f)
                        advance = (ReflectiveLoader.loadClass(
                            (35926 - Drawable.resolveOpacity(0, 0)).toChar(),
                            51 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
                            (if (flatLength > 0.0f) 1 else if (flatLength == 0.0f) 0 else -1) + 16
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-969532677] = advance
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is stored in slot 0, where the caller reads it.
            toIntExact[0] = String(result)
        }
    }
}
