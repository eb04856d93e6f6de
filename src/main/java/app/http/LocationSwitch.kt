/*
 * Pairs a base URL with a full URL as one value whose equality and hash both come from the two
 * strings.
 */
package app.http

class LocationSwitch(val baseUrl: String, val fullUrl: String) : NamedEntity(baseUrl) {
    /**
     * Only the base URL forms the name, so unequal switches can share a name.
     */
    override fun getName(): String = baseUrl

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationSwitch) return false

        if (baseUrl != other.baseUrl) return false
        if (fullUrl != other.fullUrl) return false

        return true
    }

    /**
     * Uses the same two fields as equals, with 31 as multiplier, so equal switches hash alike.
     */
    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + fullUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationSwitch(baseUrl=$baseUrl, fullUrl=$fullUrl)"
    }
}
