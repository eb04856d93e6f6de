/*
 * Holds optional request params, each key mapped to a list of values; the default is null.
 */
package api.sites

data class HelloApiRequest(override val params: Map<String, List<String>>? = null) : ApiRequest()
