/*
 * Copies Kurogo hash headers from a response into session state: the unread count goes to the
 * tab-bar flow, and the three API hashes go into a copy of the current successful API result,
 * which is stored through SetGeneralApiResponseAction.
 */
package app.ui

import welbemex.kurogo.api.updated.ApiResult
import java.util.Locale

/**
 * Reads the API hash headers of a response and, when any are present, stores a general API
 * response updated with them.
 */
class HeaderMenuUpdater(private val b: AppContainer) : Function1<Map<String, List<String>>?, Unit> {
    override fun invoke(headers: Map<String, List<String>>?) {
        val apiSession = b.apiSessionRepository
        val currentResponse: Any? = apiSession.apiResponseStates.value
        val setNewGeneralApiResponse = SetGeneralApiResponseAction(b)
        if (headers == null) return

        val apiResponseHashes = setOf(
            "x-kurogo-page-navigationmenuapihash",
            "x-kurogo-page-usermenuapihash",
            "x-kurogo-page-siteconfigapihash",
            "x-kurogo-page-unreadmessagecount",
        )
        // Lowercasing makes header matching case-insensitive; keys that differ only in case
        // collapse into one, and the later one wins.
        val lowercasedHeaders = headers.mapKeys { it.key.lowercase(Locale.ENGLISH) }
        val hashesMap = lowercasedHeaders.filterKeys { it in apiResponseHashes }.mapValues {
            // Only the first value of each matched header counts, e.g. ["a1", "b2"] gives "a1".
            it.value.first() as String
        }
        if (hashesMap.isEmpty()) return

        // A count that is not an integer, such as "5a", is skipped and the tab-bar value stays
        // unchanged.
        hashesMap["x-kurogo-page-unreadmessagecount"]?.toIntOrNull()?.let { apiSession.tabBarUpdates.value = it }
        // Only an existing Success is updated; missing hashes keep their previous values.
        if (currentResponse is ApiResult.Success) {
            // deployHash and loginHash always come from the current result, so headers never
            // change them.
            val newResponse = ApiResult.Success(
                currentResponse.deployHash,
                hashesMap["x-kurogo-page-navigationmenuapihash"] ?: currentResponse.navigationMenuApiHash,
                hashesMap["x-kurogo-page-usermenuapihash"] ?: currentResponse.userMenuApiHash,
                hashesMap["x-kurogo-page-siteconfigapihash"] ?: currentResponse.siteConfigApiHash,
                currentResponse.loginHash,
            )
            setNewGeneralApiResponse.invoke(newResponse)
        }
    }
}
