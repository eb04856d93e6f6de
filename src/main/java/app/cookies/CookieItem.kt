package app.cookies

/**
 * Represents a cookie along with the wide domain and full path of the
 * URL that was requested for the response that
 * set the cookie.
 *
 * @param domainAndPath The wide domain and full path of the URL that the
 * response for which this cookie was set. Example:
 * `api.example.com/`
 * @param name The cookie's name
 * @param setCookieHeader The cookie's Set-Cookie header value
 *
 */
class CookieItem(
        val domainAndPath: String,
        val name: String,
        val setCookieHeader: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CookieItem

        if (domainAndPath != other.domainAndPath) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domainAndPath.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "CookieItem(domainAndPath=$domainAndPath, name=$name, setCookieHeader=$setCookieHeader)"
    }
}
