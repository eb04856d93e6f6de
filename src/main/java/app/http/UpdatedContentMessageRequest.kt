/*
 * Argument of showUpdatedContentMessage, carrying only the base URL.
 */
package app.http

data class UpdatedContentMessageRequest(
    val baseUrl: String,
)
