package app.login

import app.url.KgoUrlCreator

/**
 * Task to invoke sign out for the given URL
 */
class ParseUrlParamsTask(val url: String) {
    suspend fun execute() {
        val logoutManager = LogoutManager()
        // Tokens are stored per authority, which the url names in _kgologin_authority.
        val urls = listOfNotNull(KgoUrlCreator.create(url)?.getFirstParam("_kgologin_authority"))
        // Suspends until SignOutAllJob and any coroutines it starts complete; it starts with an
        // empty insertion-ordered map.
        SignOutAllJob(
            urls,
            logoutManager,
            LinkedHashMap<String, String>()
        ).run()
    }
}
