/*
 * Wraps a Jackson node without copying it. The private constructor makes of the only way in, and
 * of accepts any node, null included.
 */
package pages;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A JSON value of a site API reply kept as it came, such as a navigation group link of the site
 * config.
 */
public final class JsonValue {
    public final JsonNode node;

    private JsonValue(JsonNode node) {
        this.node = node;
    }

    public static JsonValue of(JsonNode node) {
        return new JsonValue(node);
    }
}
