/*
 * Turns a JSON object that maps category names to colour triples into a map of Colors values.
 * ColorsParser parses the text and visits each top-level field, building one Colors from that
 * field's object. The map keys are therefore exactly the top-level field names. Each Colors holds
 * three non-null strings, so consumers can read them without null checks.
 */
package com.welbemex.touchnet.model

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson

class ColorsByCategory(
    val colors: Map<String, Colors>,
) {
    class Colors(
        val foregroundPrimary: String,
        val foregroundSecondary: String,
        val background: String,
    ) {
        // <editor-fold desc="Generated">
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Colors) return false

            if (foregroundPrimary != other.foregroundPrimary) return false
            if (foregroundSecondary != other.foregroundSecondary) return false
            if (background != other.background) return false

            return true
        }

        override fun hashCode(): Int {
            var result = foregroundPrimary.hashCode()
            result = 31 * result + foregroundSecondary.hashCode()
            result = 31 * result + background.hashCode()
            return result
        }

        override fun toString() =
            "Colors(foregroundPrimary=$foregroundPrimary, foregroundSecondary=$foregroundSecondary, background=$background)"
        // </editor-fold>
    }

    object ColorsParser {
        /**
         * For example, {"staff": {...}} yields a map with the key staff, whose value is the Colors
         * parsed from the inner object. An empty JSON object yields an empty map.
         */
        fun fromJson(json: String): ColorsByCategory {
            val root = json.parseJson()
            val colors = root
                .fields()
                .asSequence()
                .associate { (key, value) ->
                    key to value.parseColors()
                }
            return ColorsByCategory(
                colors = colors,
            )
        }

        /**
         * All three colours use the same chain: look up the key, pass the result through
         * nullIfBlank, and fall back to an empty string whenever that yields null.
         */
        private fun JsonNode.parseColors(): Colors {
            val objectNode = this
            return Colors(
                foregroundPrimary = objectNode.getString(
                    "foreground_primary",
                )
                    .nullIfBlank() ?: "",
                foregroundSecondary = objectNode.getString(
                    "foreground_secondary",
                )
                    .nullIfBlank() ?: "",
                background = objectNode.getString(
                    "background",
                )
                    .nullIfBlank() ?: "",
            )
        }
    }

    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ColorsByCategory) return false

        if (colors != other.colors) return false

        return true
    }

    override fun hashCode(): Int {
        return colors.hashCode()
    }

    override fun toString() =
        "ColorsByCategory(colors=$colors)"
    // </editor-fold>
}
