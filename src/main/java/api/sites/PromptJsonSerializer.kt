/*
 * Turns a LocateSiteApiResponse into a JSON string with the prompt data under "prompt" and the
 * summary under "summary". A null response yields null instead of JSON text, and a fresh
 * ObjectMapper is built on each call.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import welbemex.kurogo.extensions.toObjectNode

object PromptJsonSerializer : Function1<LocateSiteApiResponse?, String?> {
    override fun invoke(response: LocateSiteApiResponse?): String? {
        return response?.let {
            val mapper = ObjectMapper()
            val root = mapper.createObjectNode()
            val promptData = response.promptData.toObjectNode()

            root.apply {
                set<JsonNode>("prompt", promptData)
                put("summary", response.summary)
            }

            mapper.writeValueAsString(root)
        }
    }
}
