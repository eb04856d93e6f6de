/*
 * Converts one JSON node into a Link, and as a function type it can be passed directly to mapping
 * calls.
 */
package com.welbemex.touchnet.model

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

object LinkParser : (JsonNode) -> Link {
    override fun invoke(node: JsonNode): Link {
        return Link(
            type = run {
                // Any type other than external, email or phone throws with the key in the message;
                // a null type, label or value fails at !! with a NullPointerException.
                val key = node.getString("type")!!
                when (key) {
                    "external" -> Link.Type.EXTERNAL_URL
                    "email" -> Link.Type.EMAIL_ADDRESS
                    "phone" -> Link.Type.PHONE_NUMBER
                    else -> throw Exception("Invalid tyep: $key")
                }
            },
            label = node.getString("label")!!,
            value = node.getString("value")!!,
        )
    }
}
