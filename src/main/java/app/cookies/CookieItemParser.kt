/*
 * Turns one JSON object string into a CookieItem and, being a function type, can be passed as
 * PARSER wherever a (String) -> CookieItem? is expected.
 */
package app.cookies

import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson
import timber.log.Timber

class CookieItemParser : (String) -> CookieItem? {
    companion object {
        val PARSER = CookieItemParser()
    }

    override fun invoke(json: String): CookieItem? {
        return try {
            val node = json.parseJson()

            val domainAndPath = node.getString("domainAndPath")
            val name = node.getString("name")
            val setCookieHeader = node.getString("setCookieHeader")

            // A missing field yields null rather than a partial item; the exception thrown here is
            // caught below, so it is logged the same way as malformed JSON.
            if (domainAndPath != null && name != null && setCookieHeader != null) {
                CookieItem(domainAndPath, name, setCookieHeader)
            }
            else {
                throw Exception("Null value when trying to create CookieItem")
            }
        }
        catch (throwable: Throwable) {
            Timber.e(throwable, "Error creating CookieItem from JSON")
            null
        }
    }
}
