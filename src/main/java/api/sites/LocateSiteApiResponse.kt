/*
 * Response with a string-to-string prompt map and an optional summary.
 */
package api.sites

data class LocateSiteApiResponse(
    val promptData: Map<String, String>,
    val summary: String?
)
