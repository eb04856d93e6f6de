/*
 * Describes one contact or web link as a kind, a display label and a raw value, with value
 * equality over all three fields.
 */
package com.welbemex.touchnet.model

class Link(
    val type: Type,
    val label: String,
    val value: String,
) {
    /**
     * The kind tells consumers how to read value; LinkParser maps its three JSON type strings onto
     * these constants.
     */
    enum class Type {
        EMAIL_ADDRESS,
        EXTERNAL_URL,
        PHONE_NUMBER,
    }

    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Link) return false

        if (type != other.type) return false
        if (label != other.label) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString() =
        "Link(type=$type, label=$label, value=$value)"
    // </editor-fold>
}
