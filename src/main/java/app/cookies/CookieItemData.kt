package app.cookies

import okhttp3.HttpUrl

internal class CookieItemData(val cookies: MutableCollection<CookieItem>) {
    constructor(): this(cookies = mutableSetOf())

    companion object {
        /**
         * Finds a cookie in a collection that matches a request
         *
         * @param requestedUrl The URL that will be requested
         * @return The cookie from the collection, or null if a cookie in the
         * collection does not match the request
         */
        fun findCookie(cookies: Collection<CookieItem>,
                       requestedUrl: HttpUrl,
                       cookieName: String): CookieItem? {

            // find cookie matching domain and empty path
            findByDomainAndName(requestedUrl.host + "/", cookieName, cookies)?.let {
                return it
            }

            // from short full path to long full path, find cookie matching it
            var path = ""
            for (segment in requestedUrl.pathSegments) {
                path += "/" + segment

                findByDomainAndName(requestedUrl.host + path, cookieName, cookies)?.let {
                    return it
                }
            }

            // otherwise, no matching cookie found, so return null
            return null
        }

        fun findByDomainAndName(domainAndPath: String,
                                cookieName: String,
                                cookies: Collection<CookieItem>) =
                cookies.find { it.domainAndPath == domainAndPath && it.name == cookieName }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CookieItemData

        if (cookies != other.cookies) return false

        return true
    }

    override fun hashCode(): Int {
        return cookies.hashCode()
    }
}
