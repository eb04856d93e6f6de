/*
 * Turns theme values read from JSON nodes into Android color ints and pixel sizes, returning the
 * caller's default when a value is missing, blank or unparseable. getColorByNames chooses a field
 * and passes it to parseHexColor.
 */
@file:JvmName("ColorParsing")

package app.theme

import android.content.res.ColorStateList
import timber.log.Timber
import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.nullIfBlank
import java.util.regex.Pattern

/**
 * An empty state set matches every state, so the one color applies in all of them.
 */
fun createColorStateList(color: Int): ColorStateList {
   return ColorStateList(
      arrayOf(
         IntArray(0)
      ),
      intArrayOf(color)
   )
}

fun parseHexColor(node: JsonNode?, defaultColor: Int): Int {
   val colorString = node?.asText()?.nullIfBlank() ?: return defaultColor
   // The nested class is a union that matches any single hex digit.
   val pattern = Pattern.compile("#?[[A-F][a-f][0-9]]{3,8}")
   if (pattern.matcher(colorString).matches()) {
      var rgbString = if (colorString[0] == '#') colorString.substring(1) else colorString
      val partSize: Int
      var alphaMax: Int
      if (rgbString.length >= 6) {
         alphaMax = 255
         partSize = 2
      } else {
         alphaMax = 15
         partSize = 1
      }

      try {
         var alpha = alphaMax
         // Example: "#80FF0000" has eight digits, so alpha 0x80 is read first and the result is
         // 0x80FF0000.
         if ((rgbString.length == 4) || (rgbString.length == 8)) {
            // format is ARGB or AARRGGBB
            alpha = rgbString.substring(0, partSize).toInt(16)
            rgbString = rgbString.substring(partSize)
         }
         var red = rgbString.substring(0, partSize).toInt(16)
         var green = rgbString.substring(partSize, partSize * 2).toInt(16)
         var blue = rgbString.substring(partSize * 2, partSize * 3).toInt(16)

         // Short forms double each digit: "F0A" gives alpha 0xFF, red 0xFF, green 0x00 and blue
         // 0xAA.
         if (partSize == 1) {
            alpha = alpha or (alpha shl 4)
            red = red or (red shl 4)
            green = green or (green shl 4)
            blue = blue or (blue shl 4)
         }

         return ((((alpha shl 8) or red) shl 8) or green) shl 8 or blue

      } catch (e: Exception) {
         Timber.e("Exception in parseHexColor: $e")
      }
   }

   return defaultColor
}

fun getColorByNames(node: JsonNode, defaultColor: Int, vararg nodeNames: String): Int {
   // The first present, non-blank field wins; if its value fails to parse, the default is returned
   // and later names are not tried.
   val fieldName = nodeNames.firstOrNull { name ->
      (node[name]?.isNull == false) && node[name]?.asText()?.isNotBlank() == true
   }
   return parseHexColor(if (fieldName != null) node[fieldName] else null, defaultColor)
}


fun parseDimension(node: JsonNode?, defaultValue: Int, baseSize: Int): Int {

   val str = node?.asText()?.trim()?.let { it.trim().toString() } ?: return defaultValue

   // Handle values of the form <number><suffix>
   val matcher = Pattern.compile("([\\d\\.\\-]+)(\\w+|%)").matcher(str)

   if (!matcher.find()) {
      return defaultValue
   }

   val numberText = matcher.group(1)
   val measure = numberText?.toFloatOrNull() ?: 0F
   if (measure <= 0) {
      return defaultValue
   }

   // Example: "50%" with baseSize 200 gives 100, and "1.5em" with baseSize 16 gives 24. Both px
   // and pt are taken as raw pixels, and any other unit falls back to the default.
   return when (matcher.group(2)) {
      "%" -> (measure * baseSize / 100).toInt()
      "px" -> measure.toInt()
      "pt" -> measure.toInt()
      "rem", "em" -> (measure * baseSize).toInt()

      else -> defaultValue
   }
}
