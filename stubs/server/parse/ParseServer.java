/*
 * Stands in for a Parse Server (the ParseServerUrl of the manifest) that the usage logging of
 * welbemex.kurogo.logging saves its events to through the Parse SDK (com.parse:parse-android).
 * It answers the REST calls that SDK makes: POST <mount>/classes/<Class> stores the object sent
 * and answers 201 with its objectId and createdAt; GET <mount>/classes/<Class>[/<objectId>] reads
 * them back ({"results": [...]} or the object). A request without the server's
 * X-Parse-Application-Id gets 403 {"error":"unauthorized"}. Objects are kept in memory.
 * Run: java server.parse.ParseServer [port (0 = any)] [applicationId]; it prints its URL.
 */
package server.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ParseServer {
    private static final String MOUNT = "/parse/";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final String applicationId;
    private final HttpServer server;
    /**
     * Objects live only in this map and are gone after stop, while Parse Server keeps them in its
     * database.
     */
    private final Map<String, List<JsonObject>> classes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Listens on 127.0.0.1:port (0 = any free port) for the app whose Parse id is applicationId. */
    public ParseServer(int port, String applicationId) throws IOException {
        this.applicationId = applicationId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(MOUNT, this::handle);
        server.start();
    }

    /** The ParseServerUrl the app is to be given. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + MOUNT;
    }

    /** The objects of className stored so far, waiting up to timeoutMillis for at least count. */
    public synchronized List<JsonObject> objects(String className, int count, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (stored(className).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(stored(className));
    }

    public void stop() {
        server.stop(0);
    }

    private List<JsonObject> stored(String className) {
        return classes.computeIfAbsent(className, k -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(MOUNT.length()).split("/");
        String method = exchange.getRequestMethod();
        if (!applicationId.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            reply(exchange, 403, "{\"error\":\"unauthorized\"}");
        } else if (!path[0].equals("classes") || path.length < 2 || path.length > 3) {
            reply(exchange, 404, "{\"error\":\"not found\"}");
        } else if (method.equals("POST") && path.length == 2) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            String objectId = newObjectId();
            String createdAt = now();
            object.addProperty("objectId", objectId);
            object.addProperty("createdAt", createdAt);
            object.addProperty("updatedAt", createdAt);
            synchronized (this) {
                stored(path[1]).add(object);
                notifyAll();
            }
            exchange.getResponseHeaders().set("Location", url() + "classes/" + path[1] + "/" + objectId);
            reply(exchange, 201, "{\"objectId\":\"" + objectId + "\",\"createdAt\":\"" + createdAt + "\"}");
        } else if (method.equals("GET")) {
            JsonObject found = null;
            JsonArray results = new JsonArray();
            synchronized (this) {
                // The query string is ignored and every stored object comes back, while Parse
                // Server applies where, order, skip and limit and returns at most 100 by default.
                for (JsonObject object : stored(path[1])) {
                    results.add(object);
                    if (path.length == 3 && object.get("objectId").getAsString().equals(path[2])) found = object;
                }
            }
            if (path.length == 2) {
                JsonObject list = new JsonObject();
                list.add("results", results);
                reply(exchange, 200, list.toString());
            } else if (found != null) {
                reply(exchange, 200, found.toString());
            } else {
                reply(exchange, 404, "{\"code\":101,\"error\":\"Object not found.\"}");
            }
        } else {
            // PUT and DELETE on an object land here and get 404, while Parse Server updates or
            // deletes it.
            reply(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private String newObjectId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        return id.toString();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ParseServer server = new ParseServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "kurogo");
        System.out.println(server.url());
    }
}
