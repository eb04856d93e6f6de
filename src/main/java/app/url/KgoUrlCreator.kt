/*
 * Keeps three assignable providers and hands them to KgoUrlImpl for each non-null string; a null
 * string gives null.
 */
package app.url

object KgoUrlCreator {
    lateinit var getAppUrl: (() -> String?)
    lateinit var getBaseUrl: (() -> String?)
    lateinit var getApplicationId: (() -> String)

    fun create(url: String?): KgoUrlImpl? {
        // Both URL providers must be assigned first, or a plain Exception is thrown.
        if (!::getAppUrl.isInitialized || !::getBaseUrl.isInitialized) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        return url?.let {
            KgoUrlImpl(it, getAppUrl, getBaseUrl,
                getApplicationId)
        }
    }
}
