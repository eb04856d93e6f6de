/*
 * Wraps an ordered list of Link values as one value whose equality, hash and text delegate to that
 * list.
 */
package com.welbemex.touchnet.model

class Links(
    val links: List<Link>,
) {
    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Links) return false

        if (links != other.links) return false

        return true
    }

    override fun hashCode(): Int {
        return links.hashCode()
    }

    override fun toString() =
        "Links(links=$links)"
    // </editor-fold>
}
