/*
 * Stands in for the Communicate messaging server's message list, the one the message center
 * (app.communicate.MessageFetcher) reads:
 * GET {messaging_url}/api/applications/{app_id}/{target_type}/devices/android/{device_id}/messages
 * with "Authorization: Bearer <token>". Tokens are the ones this handler issued (issueToken, which
 * the site's device_register answers with as token / token_expires); a token that is unknown,
 * expired, or issued for another app, target or device gets 401. The answer is the JSON array of
 * the messages in the data file (the API's optin_message / public_message objects) meant for the
 * device: those without "recipients", or whose "recipients" list the device id. The file is read
 * on every request. Mount it at "/" (or any prefix) of a com.sun.net.httpserver.HttpServer.
 */
package server.communicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesHandler implements HttpHandler {
    private static final Pattern PATH =
            Pattern.compile(".*/api/applications/([^/]+)/([^/]+)/devices/android/([^/]+)/messages");

    private final Path messagesFile;
    private final Map<String, String[]> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Answers from messagesFile, a JSON array of message objects. */
    public MessagesHandler(Path messagesFile) {
        this.messagesFile = messagesFile;
    }

    /** A new token for the device, good for lifetimeSeconds from now. */
    public synchronized String issueToken(String appId, String targetType, String deviceId, long lifetimeSeconds) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        long expires = System.currentTimeMillis() / 1000 + lifetimeSeconds;
        sessions.put(token, new String[] {appId, targetType, deviceId, Long.toString(expires)});
        return token;
    }

    private synchronized boolean valid(String token, String appId, String targetType, String deviceId) {
        String[] s = sessions.get(token);
        return s != null && s[0].equals(appId) && s[1].equals(targetType) && s[2].equals(deviceId)
                && Long.parseLong(s[3]) > System.currentTimeMillis() / 1000;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!m.matches() || !"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
        } else if (!valid(token, m.group(1), m.group(2), m.group(3))) {
            send(exchange, 401, "{\"error\":\"invalid_token\"}");
        } else {
            JsonArray answer = new JsonArray();
            String data = new String(Files.readAllBytes(messagesFile), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                JsonElement recipients = message.remove("recipients");
                if (recipients == null || recipients.getAsJsonArray().contains(new JsonPrimitive(m.group(3)))) {
                    answer.add(message);
                }
            }
            send(exchange, 200, answer.toString());
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.modo.communicate.v3+json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
