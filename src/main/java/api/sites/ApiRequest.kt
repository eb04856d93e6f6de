/*
 * Subclasses give their extra query parameters as a map from name to values, or null for none.
 */
package api.sites

/**
 * A request the app puts to the site API session: a new hello ([HelloApiRequest]) or a locate-site
 * lookup ([LocateSiteApiRequest]), each with the extra query params to send.
 */
sealed class ApiRequest {
    abstract val params: Map<String, List<String>>?
}
