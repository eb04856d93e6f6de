package app.login

import app.cookies.flushAppCookies
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import welbemex.kurogo.application.AppConfig
import app.url.KgoUrl
import app.url.KgoUrlCreator

/**
 * Signs out from all authorities concurrently, then builds the URL to continue with.
 */
internal class SignOutAllJob(
    private val authorities: List<String>,
    private val manager: LogoutManager,
    private val returnUrls: MutableMap<String, String>
) {
    suspend fun run(): KgoUrl? {
        coroutineScope {
            // Each authority runs in its own child coroutine, and coroutineScope returns only
            // after all of them finish.
            authorities.map { kgoAuthority ->
                launch {
                    manager.signOutAuthority(kgoAuthority, returnUrls)
                }
            }.joinAll()
        }

        // Look up the results starting from the last authority; fall back to the root server
        return KgoUrlCreator.create(
            authorities.reversed()
                .firstNotNullOfOrNull { authority ->
                    if (returnUrls.containsKey(authority)) returnUrls[authority] else null
                }
                .also {
                    // Cookies are flushed only when no authority stored a URL. Otherwise the last
                    // authority's URL wins: for [a, b] with both stored, b's is used.
                    if (it == null) flushAppCookies()
                } ?: AppConfig.getRootServer()
        )
    }
}
