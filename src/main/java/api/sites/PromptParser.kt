/*
 * Reads JSON text into a LocateSiteApiResponse, using the same "prompt" and "summary" keys that
 * PromptJsonSerializer writes. The prompt becomes a field map, which is empty when get finds no
 * "prompt" node.
 */
package api.sites

import welbemex.kurogo.extensions.fieldsToMap
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

object PromptParser : Function1<String, LocateSiteApiResponse> {
    override fun invoke(json: String): LocateSiteApiResponse {
        val responseObject = json.parseJson()
        var promptData = responseObject.get("prompt")?.fieldsToMap() ?: emptyMap()
        val summary = responseObject.getString("summary")

        return LocateSiteApiResponse (
            promptData,
            summary
        )
    }
}
