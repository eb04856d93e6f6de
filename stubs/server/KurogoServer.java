package server;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import server.communicate.MessagesHandler;

/**
 * Stands in for the Kurogo content server the app reads from its {@code KurogoURL}: the site API
 * under {@code /<site>/kurogo/} (hello, siteconfig, menus, sites, locatesite, deviceregister,
 * deviceunregister) and the site's pages, for every site in its data directory
 * (stubs/server/data: sites.json, and per site a site.json and its pages).
 *
 * Each reply is computed from the request and the data files, read again on every request: the
 * site's URLs from the request's Host, the hashes every API reply carries from the content they
 * cover, locatesite from the nearest site group to the lat/lon given, the device registration from
 * the token given (the site's messages, <site>/messages.json, answer under messaging/ to the token
 * issued there). An unknown site or API gives the reply's {@code error{code,title,message}}; an
 * unknown page gives 404. A page's reply carries the site's message count as its unread count header.
 * A page the site.json's {@code loginRequired} lists redirects a guest to the login page; the
 * logintoken reply sets the cookie that makes the app's later requests the user's.
 *
 * A root site, when given, is also served at {@code /} for the paths no site of the data claims.
 *
 * Login: the login page {@code /<site>/login/} takes a user of the site.json's {@code users} and
 * redirects to the site with the {@code _kgologin_*} parameters; its return API
 * ({@code kurogo/logintoken.json}) trades a token it issued for the user's attributes and a logout
 * token, which {@code kurogo/logouttoken.json} takes back, ending the user's session.
 *
 * Start: {@code java server.KurogoServer <port> [dataDir [rootSite]]} (port 0 = any; it prints the site URL).
 */
public final class KurogoServer {
    private final HttpServer http;
    private final Path dataDir;
    private final ObjectMapper json = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);
    private final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new ConcurrentHashMap<>();
    private final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();
    private final Map<String, MessagesHandler> messages = new ConcurrentHashMap<>();
    private String rootSite;
    /** Login tokens issued by the login page and logout tokens issued by logintoken: token to user. */
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    private final Map<String, String> logoutTokens = new ConcurrentHashMap<>();
    /** The page each login token's user signed in for (the first tab's when none). */
    private final Map<String, String> returnPaths = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();

    public KurogoServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Serves rootSite at / too; its URL is then the host's root. */
    public KurogoServer(Path dataDir, int port, String rootSite) throws IOException {
        this(dataDir, port);
        this.rootSite = rootSite;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        KurogoServer server = new KurogoServer(data, port, args.length > 2 ? args[2] : null);
        server.start();
        System.out.println("Kurogo content server: " + server.siteUrl("main"));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The root URL of a site of the data directory, as the app's KurogoURL names it. */
    public String siteUrl(String siteId) {
        return "http://127.0.0.1:" + port() + (siteId.equals(rootSite) ? "" : "/" + siteId);
    }

    /** How many requests have asked for this path, such as "/main/kurogo/siteconfig.json". */
    public int requestCount(String path) {
        AtomicInteger count = requestCounts.get(path);
        return count == null ? 0 : count.get();
    }

    /** The query parameters of the last request for this path; empty when none came. */
    public Map<String, String> lastQuery(String path) {
        return lastQueries.getOrDefault(path, Map.of());
    }

    /** A header of the last request for this path; null when none came or it had no such header. */
    public String lastHeader(String path, String name) {
        Headers headers = lastHeaders.get(path);
        return headers == null ? null : headers.getFirst(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        lastQueries.put(path, query);
        lastHeaders.put(path, exchange.getRequestHeaders());
        String[] parts = path.replaceFirst("^/", "").split("/", 2);
        String siteId = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + siteId;
        Path siteFile = dataDir.resolve(siteId).resolve("site.json");
        boolean known = !siteId.isEmpty() && !siteId.contains(".") && Files.isRegularFile(siteFile);
        if (rootSite != null && (!known || siteId.equals(rootSite))) {
            rest = path.replaceFirst("^/" + (known ? siteId : "") + "/?", "");
            siteId = rootSite;
            base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            siteFile = dataDir.resolve(siteId).resolve("site.json");
            known = true;
        }

        if (rest.startsWith("kurogo/") && rest.endsWith(".json")) {
            String command = rest.substring("kurogo/".length(), rest.length() - ".json".length());
            ObjectNode reply = json.createObjectNode().put("command", command);
            if (!known) {
                error(reply, 404, "Unknown site", "No site named " + siteId);
            } else {
                JsonNode site = json.readTree(siteFile.toFile());
                api(command, reply, site, siteId, base, query, exchange);
                putHashes(reply, site);
            }
            String device = exchange.getRequestHeaders().getFirst("X-Kurogo-Device");
            exchange.getResponseHeaders().set("X-Kurogo-Device",
                    device != null ? device : "device-" + hash(exchange.getRemoteAddress().getAddress()
                            + String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"))));
            send(exchange, 200, "application/json", json.writeValueAsString(reply));
            return;
        }
        if (known && rest.startsWith("messaging/")) {
            messages(siteId).handle(exchange);
            return;
        }
        if (known && rest.equals("login/")) {
            login(exchange, json.readTree(siteFile.toFile()), base, query);
            return;
        }
        JsonNode siteData = known ? json.readTree(siteFile.toFile()) : null;
        JsonNode page = known ? siteData.path("pages").get(rest) : null;
        if (page != null && siteData.path("loginRequired").toString().contains("\"" + rest + "\"")
                && !signedIn(exchange)) {
            // A page that needs a signed-in user sends a guest to the site's login page.
            exchange.getResponseHeaders().set("Location", base + "/login/?return=" + encode(rest));
            send(exchange, 302, "text/html", "");
        } else if (page == null) {
            send(exchange, 404, "text/html", "<html><body><h1>Not found</h1><p>" + path + "</p></body></html>");
        } else {
            Path inbox = dataDir.resolve(siteId).resolve("messages.json");
            exchange.getResponseHeaders().set("X-Kurogo-Page-UnreadMessageCount",
                    String.valueOf(Files.isRegularFile(inbox) ? json.readTree(inbox.toFile()).size() : 0));
            send(exchange, 200, "text/html", Files.readString(dataDir.resolve(siteId).resolve("pages").resolve(page.asText())));
        }
    }

    private void api(String command, ObjectNode reply, JsonNode site, String siteId, String base,
                     Map<String, String> query, HttpExchange exchange) throws IOException {
        switch (command) {
            case "hello": {
                ObjectNode response = reply.putObject("response");
                response.put("version", site.path("version").asText());
                response.put("rootURL", base);
                response.put("appURL", base + "/");
                response.put("homeURL", base + "/" + site.path("tabs").path(0).path("path").asText());
                response.put("authority", site.path("authority").asText());
                // A site may require a signed-in user (authRequired), sign in at another login URL
                // (authPath) and send a cancelled login to a page of its own (authFailurePath).
                ObjectNode authentication = response.putObject("authentication")
                        .put("required", site.path("authRequired").asBoolean(false))
                        .put("authenticated", signedIn(exchange))
                        .put("authority", site.path("authority").asText())
                        .put("authURL", base + "/" + site.path("authPath").asText("login/"));
                if (site.has("authFailurePath")) authentication.put("authFailureURL", base + "/" + site.path("authFailurePath").asText());
                ArrayNode tabs = response.putObject("tabInfo").putArray("tabs");
                for (JsonNode tab : site.path("tabs")) {
                    tabs.addObject()
                            .put("id", tab.path("id").asText()).put("title", tab.path("title").asText())
                            .put("rootURL", base + "/" + tab.path("path").asText())
                            .put("iconType", tab.path("iconType").asText());
                }
                response.set("modules", site.path("modules"));
                response.set("capabilities", site.path("capabilities"));
                response.putObject("apiEndpoints")
                        .put("site_config", base + "/kurogo/siteconfig.json")
                        .put("menus", base + "/kurogo/menus.json")
                        .put("locate_site", base + "/kurogo/locatesite.json")
                        .put("device_register", base + "/kurogo/deviceregister.json")
                        .put("device_unregister", base + "/kurogo/deviceunregister.json");
                break;
            }
            case "siteconfig": {
                ObjectNode response = reply.putObject("response");
                response.set("theme", site.path("theme"));
                response.set("navigationGroupLinks", resolve(site.path("navigationGroupLinks").deepCopy(), base));
                response.put("siteHomeHasNavigationBar", site.path("siteHomeHasNavigationBar").asBoolean(false));
                break;
            }
            case "menus": {
                ObjectNode response = reply.putObject("response");
                for (String menu : new String[]{"navigation", "user"}) {
                    if (query.get("menu") == null || query.get("menu").equals(menu)) {
                        response.set(menu, resolve(site.path("menus").path(menu).deepCopy(), base));
                    }
                }
                break;
            }
            case "sites": {
                JsonNode sites = json.readTree(dataDir.resolve("sites.json").toFile());
                ObjectNode response = reply.putObject("response");
                response.set("sitegroups", sites.path("sitegroups"));
                ObjectNode list = response.putObject("sites");
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                for (Iterator<Map.Entry<String, JsonNode>> it = sites.path("sites").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> entry = it.next();
                    ObjectNode one = list.putObject(entry.getKey()).setAll((ObjectNode) entry.getValue().deepCopy());
                    String root = entry.getKey().equals(rootSite) ? host : host + "/" + entry.getKey();
                    one.put("rootURL", root);
                    one.put("homeURL", root + "/" + firstTab(entry.getKey()));
                }
                break;
            }
            case "locatesite": {
                locateSite(reply.putObject("response"), siteId, base, "http://" + exchange.getRequestHeaders().getFirst("Host"), query);
                break;
            }
            case "deviceregister": {
                String token = query.get("device_token");
                if (token == null) {
                    error(reply, 400, "Missing parameter", "device_token is required");
                    break;
                }
                String deviceId = query.getOrDefault("device_id", "d-" + hash(token + query.get("app_id")));
                reply.put("device_id", deviceId);
                reply.put("pass_key", hash("pass:" + deviceId));
                reply.put("messaging_url", base + "/messaging");
                reply.put("app_id", query.get("app_id"));
                reply.put("target_type", "device");
                reply.put("token", messages(siteId).issueToken(query.get("app_id"), "device", deviceId, 3600));
                reply.put("token_expires", 3600);
                break;
            }
            case "deviceunregister": {
                String deviceId = query.get("device_id");
                if (deviceId == null || !hash("pass:" + deviceId).equals(query.get("pass_key"))) {
                    error(reply, 403, "Not registered", "No device registered with this id and pass key");
                } else {
                    reply.putObject("response").put("unregistered", true);
                }
                break;
            }
            case "logintoken": {
                String user = query.get("token") == null ? null : loginTokens.remove(query.get("token"));
                String returnPath = query.get("token") == null ? null : returnPaths.remove(query.get("token"));
                ObjectNode response = reply.putObject("response").put("login", user != null)
                        .put("authority", site.path("authority").asText());
                if (user != null) {
                    String logoutToken = hash("logout:" + query.get("token"));
                    logoutTokens.put(logoutToken, user);
                    response.put("userId", user);
                    // The app's later requests are the signed-in user's.
                    exchange.getResponseHeaders().add("Set-Cookie", "kgo_user=" + user + "; Path=/");
                    response.putObject("userAttributes").put("name", site.path("users").path(user).path("name").asText());
                    response.put("returnURL", base + "/" + returnPath);
                    response.put("logoutTokenAPI", base + "/kurogo/logouttoken.json?token=" + logoutToken);
                    if (site.has("appLockTimeout")) response.put("appLockTimeout", site.path("appLockTimeout").asLong());
                }
                break;
            }
            case "logouttoken": {
                String user = query.get("token") == null ? null : logoutTokens.remove(query.get("token"));
                // The user's session ends: the cookie of any earlier login of theirs is a guest's.
                if (user != null) logoutTokens.values().removeIf(user::equals);
                reply.putObject("response").put("logout", user != null)
                        .put("authority", site.path("authority").asText()).put("userId", user);
                break;
            }
            default:
                error(reply, 404, "Unknown API", "No API named " + command);
        }
    }

    /**
     * The login page: a form on GET; on POST, a user of the site with the right password gets a
     * login token, and either way the browser goes back to the site with the _kgologin_ parameters.
     */
    private void login(HttpExchange exchange, JsonNode site, String base, Map<String, String> query)
            throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "text/html", "<html><body><form method=\"post\"><input name=\"username\">"
                    + "<input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
            return;
        }
        String user = query.get("username");
        boolean ok = user != null && site.path("users").has(user)
                && site.path("users").path(user).path("password").asText().equals(query.get("password"));
        String returnApi = base + "/kurogo/logintoken.json";
        // The page the user signed in for, the first tab's when none is given.
        String returnPath = query.getOrDefault("return", site.path("tabs").path(0).path("path").asText());
        if (ok) {
            String token = hash(user + ":" + issued.incrementAndGet() + ":" + System.nanoTime());
            loginTokens.put(token, user);
            returnPaths.put(token, returnPath);
            returnApi += "?token=" + token;
        }
        String location = base + "/" + returnPath
                + "?_kgologin_action=login&_kgologin_status=" + (ok ? 1 : 0)
                + "&_kgologin_authority=" + encode(site.path("authority").asText())
                + "&_kgologin_return_api=" + encode(returnApi)
                + (ok ? "&_kgologin_success_url=" + encode(base + "/" + returnPath)
                      : "&_kgologin_failure_url=" + encode(base + "/login/"));
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/html", "");
    }

    /**
     * Whether the request carries the cookie the logintoken reply sets for a signed-in user: one
     * with a logout token that logouttoken has not taken back yet (that call ends the user's session).
     */
    private boolean signedIn(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        return cookie != null && logoutTokens.values().stream()
                .anyMatch(user -> Arrays.asList(cookie.split(";\\s*")).contains("kgo_user=" + user));
    }

    private static String encode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The prompt to switch to the site of the nearest site group, when that is another site. */
    private void locateSite(ObjectNode response, String siteId, String base, String host, Map<String, String> query)
            throws IOException {
        response.putObject("prompt");
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("_kgourl_lat"));
            lon = Double.parseDouble(query.get("_kgourl_lon"));
        } catch (RuntimeException e) {
            response.put("summary", "Location unknown");
            return;
        }
        JsonNode sites = json.readTree(dataDir.resolve("sites.json").toFile());
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (Iterator<Map.Entry<String, JsonNode>> it = sites.path("sites").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode location = sites.path("sitegroups").path(entry.getValue().path("sitegroup").asText()).path("location");
            if (location.has("lat") && location.has("lon")) {
                double dLat = Math.toRadians(location.path("lat").asDouble() - lat);
                double dLon = Math.toRadians(location.path("lon").asDouble() - lon) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < best) {
                    best = distance;
                    nearest = entry.getKey();
                }
            }
        }
        String title = nearest == null ? null : sites.path("sites").path(nearest).path("title").asText();
        if (nearest == null || nearest.equals(siteId)) {
            response.put("summary", nearest == null ? "No site nearby" : "At " + title);
            return;
        }
        ((ObjectNode) response.get("prompt"))
                .put("message", "You appear to be near " + title + ". Switch to it?")
                .put("confirmButtonTitle", "Switch")
                .put("confirmButtonWebURL", (nearest.equals(rootSite) ? host : host + "/" + nearest) + "/" + firstTab(nearest) + "?_kgourl_type=web")
                .put("cancelButtonTitle", "Stay")
                .put("cancelButtonURL", base + "/kurogo/hello.json");
        response.put("summary", "Near " + title);
    }

    /** The messaging server of a site: its messages.json, and the tokens its device_register issued. */
    private MessagesHandler messages(String siteId) {
        return messages.computeIfAbsent(siteId, s -> new MessagesHandler(dataDir.resolve(s).resolve("messages.json")));
    }

    private String firstTab(String siteId) throws IOException {
        Path file = dataDir.resolve(siteId).resolve("site.json");
        return Files.isRegularFile(file) ? json.readTree(file.toFile()).path("tabs").path(0).path("path").asText() : "";
    }

    /** The hashes of the content each API covers, as every reply carries them. */
    private void putHashes(ObjectNode reply, JsonNode site) throws IOException {
        reply.put("deployHash", hash(json.writeValueAsString(site)
                + Files.readString(dataDir.resolve("sites.json"))));
        reply.put("navigationMenuAPIHash", hash(json.writeValueAsString(site.path("menus").path("navigation"))));
        reply.put("userMenuAPIHash", hash(json.writeValueAsString(site.path("menus").path("user"))));
        reply.put("siteConfigAPIHash", hash(json.writeValueAsString(site.path("theme"))
                + json.writeValueAsString(site.path("navigationGroupLinks"))));
        reply.put("loginHash", hash(site.path("authority").asText()));
    }

    private static void error(ObjectNode reply, int code, String title, String message) {
        reply.putObject("error").put("code", code).put("title", title).put("message", message);
    }

    /** Makes the site's relative links (url, actionURL, siteTextURL, image) absolute. */
    private static JsonNode resolve(JsonNode node, String base) {
        if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                String key = field.getKey();
                String value = field.getValue().asText();
                if (field.getValue().isTextual() && (key.equals("url") || key.equals("actionURL")
                        || key.equals("siteTextURL") || key.equals("image")) && !value.contains(":")) {
                    ((ObjectNode) node).put(key, base + "/" + value);
                } else {
                    resolve(field.getValue(), base);
                }
            }
        } else if (node.isArray()) {
            for (JsonNode item : node) {
                resolve(item, base);
            }
        }
        return node;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
