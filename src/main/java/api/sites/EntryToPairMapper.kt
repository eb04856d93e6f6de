/*
 * Converts one JSON object field into its key paired with the value wrapped as a JsonValue.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import kotlin.Pair
import pages.JsonValue

object EntryToPairMapper : (Map.Entry<String, JsonNode>) -> Pair<String, JsonValue> {
	override fun invoke(entry: Map.Entry<String, JsonNode>): Pair<String, JsonValue> {
		val (_, node) = entry
		return entry.key to JsonValue.of(node)
	}
}
