/*
 * For each URL from pageStateChangeGarleLixKgoUrl, merges its menu and config hashes into the last
 * successful state and emits that to apiResponseState.
 */
package welbemex.kurogo.api.updated

class MenuStateCollector(private val owner: ApiSessionRepository) {
    suspend fun collect() {
        owner.pageStateChangeGarleLixKgoUrl.collect { kgoUrl ->
            val old = owner.apiResponseStates.value as? ApiResult.Success
            // Deploy and login hashes are only carried over.
            val deployHash = old?.deployHash
            // A URL parameter wins; otherwise the old hash stays, or null without an earlier
            // success.
            val navigationMenuApiHash = kgoUrl.getFirstParam("navigationMenuAPIState") ?: old?.navigationMenuApiHash
            val userMenuApiHash = kgoUrl.getFirstParam("userMenuAPIState") ?: old?.userMenuApiHash
            val siteConfigApiHash = kgoUrl.getFirstParam("siteConfigAPIState") ?: old?.siteConfigApiHash
            val loginApiHash = old?.loginHash
            val brandNew = ApiResult.Success(deployHash, navigationMenuApiHash,
                userMenuApiHash, siteConfigApiHash, loginApiHash)
            owner.apiResponseState.emit(brandNew)
        }
    }
}
