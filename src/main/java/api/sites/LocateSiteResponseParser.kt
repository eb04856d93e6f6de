/*
 * Turns a raw locatesite reply into a LocateSiteApiResponse by parsing the JSON, checking its
 * command name, and then reading the prompt fields and the summary from the nested response node.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.api.updated.UnexpectedCommandException
import welbemex.kurogo.extensions.fieldsToMap
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

object LocateSiteResponseParser : (String) -> LocateSiteApiResponse {
    override fun invoke(rawResponse: String): LocateSiteApiResponse {
        // The command check runs on the whole parsed reply against "locatesite" before the nested
        // "response" node is taken.
        val responseNode: JsonNode = rawResponse.parseJson().also { node ->
            UnexpectedCommandException.CommandChecker.check(
                node,
                "locatesite",
            )
        }.let { node ->
            node.get("response")
        }
        // A missing prompt falls back to an empty map
        val locationPrompt = responseNode["prompt"]?.fieldsToMap() ?: run {
            emptyMap()
        }
        val locationSummary = responseNode.getString("summary")
        return LocateSiteApiResponse(
            promptData = locationPrompt,
            summary = locationSummary,
        )
    }
}
