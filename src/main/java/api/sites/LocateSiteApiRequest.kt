package api.sites

/**
 * Params map each key to its values; null means none were given.
 */
data class LocateSiteApiRequest(
    val params: Map<String, List<String>>? = null
) : ApiRequest()
