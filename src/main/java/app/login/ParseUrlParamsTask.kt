package app.login

import kotlinx.coroutines.coroutineScope

/**
 * Task to invoke sign out for the given URL
 */
class ParseUrlParamsTask(val url: String) {
    suspend fun execute() {
        val logoutManager = LogoutManager()
        val urls = listOf(url)
        // Suspends until SignOutAllJob and any coroutines it starts complete; it starts with an
        // empty insertion-ordered map.
        SignOutAllJob(
            urls,
            logoutManager,
            LinkedHashMap<String, String>()
        ).run()
    }
}
