/*
 * Keeps the latest menu, site and state hashes, the unread message count and a BridgeError status
 * in volatile fields that other threads can read. parseErrorResponse builds an ErrorPayload from
 * the code, title and message fields of a JSON node, using 0 or an empty string for a field that
 * is missing or JSON null.
 */
package app.http;

import com.fasterxml.jackson.databind.JsonNode;

import app.errors.BridgeError;
import app.errors.ErrorPayload;

public final class ApiStatusHolder {
    public volatile String stateHash = "";
    public volatile String deployHash = "";
    public volatile String navigationMenuHash = "";
    public volatile String userMenuHash = "";
    public volatile String siteConfigHash = "";
    public volatile String unreadMessageCount = "";
    public volatile BridgeError status;

    public static ErrorPayload parseErrorResponse(JsonNode node) {
        JsonNode codeNode = node.get("code");
        // asInt(0) also parses numeric text and falls back to 0 otherwise, so "404" gives 404 and
        // "abc" gives 0.
        int code = (codeNode != null && !codeNode.isNull()) ? codeNode.asInt(0) : 0;
        JsonNode titleNode = node.get("title");
        String title = (titleNode != null && !titleNode.isNull()) ? titleNode.asText() : "";
        JsonNode msgNode = node.get("message");
        String message = (msgNode != null && !msgNode.isNull()) ? msgNode.asText() : "";
        return new ErrorPayload(code, title, message);
    }
}
