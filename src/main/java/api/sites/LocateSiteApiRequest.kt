/*
 * Request whose optional params map each name to a list of values.
 */
package api.sites

data class LocateSiteApiRequest(
    override val params: Map<String, List<String>>? = null
) : ApiRequest()
