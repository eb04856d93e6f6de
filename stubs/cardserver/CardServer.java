/*
 * Each exchange goes through handle. A GET under /assets/ is served as a file. Any other request
 * has its body read as JSON, and the operator, session-create and status paths must carry the
 * operator's DevKey header before oneCard answers them. Every other path goes to accountCall,
 * which looks up the account from the request's SessionID and accepts only an account session.
 * Failures come back as a Status ERROR body with a ResponseStatus code and message. They are sent
 * with HTTP 200, except the 400 for a request that is not a JSON POST and the 401 for a wrong
 * DevKey.
 */
package cardserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the campus card's server (the TouchNet OneCard API and its mobile pass calls), for
 * the card module in com.welbemex.touchnet. It answers JSON POSTs on 127.0.0.1 from its data
 * directory: operator.json (the operator, its PIN and the DevKey the OneCard calls must send) and
 * accounts.json (accounts with their meal plans, balances, category and a photo file), and the
 * card images under assets/ (GET assets/KEY/CATEGORY/logo.png and strip.png). Sessions are the ones it
 * issued: operator/login gives an operator session, account/session/create an account session,
 * and the photo, balances, category and pass calls find the account by that session. Each account's pass (bundle id
 * and status) lives in memory.
 *
 * <pre>java -cp ... cardserver.CardServer DATA_DIR PORT</pre> (port 0 = any free port).
 */
public final class CardServer {

    private final ObjectMapper json = new ObjectMapper();
    private final File dataDir;
    private final JsonNode operator;
    private final Map<String, JsonNode> accounts = new ConcurrentHashMap<>();
    /** session id -> account id; operator sessions map to "". */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** account id -> pass (BundleID, Status). */
    private final Map<String, ObjectNode> passes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public CardServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        operator = json.readTree(new File(dataDir, "operator.json"));
        for (JsonNode account : json.readTree(new File(dataDir, "accounts.json"))) {
            accounts.put(account.get("AccountID").asText(), account);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The account's pass status ("active", "suspended by user", "removed"), or null without one. */
    public String passStatus(String accountId) {
        ObjectNode pass = passes.get(accountId);
        return pass == null ? null : pass.get("Status").asText();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/assets/")) {
            sendAsset(exchange, new File(dataDir, path.substring(1)));
            return;
        }
        JsonNode request = json.readTree(exchange.getRequestBody().readAllBytes());
        int code = 200;
        JsonNode reply;
        if (!"POST".equals(exchange.getRequestMethod()) || request == null) {
            code = 400;
            reply = error("-400", "JSON POST expected");
        } else if (path.startsWith("/operator/") || path.startsWith("/account/session/")
                || path.equals("/account/status")) {
            String devKey = exchange.getRequestHeaders().getFirst("DevKey");
            if (!operator.get("DevKey").asText().equals(devKey)) {
                code = 401;
                reply = json.createObjectNode().put("Result", "");
            } else {
                reply = oneCard(path, request);
            }
        } else {
            reply = accountCall(path, request);
        }
        byte[] body = json.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** operator/login, account/session/create and account/status. */
    private JsonNode oneCard(String path, JsonNode request) {
        ObjectNode reply = json.createObjectNode();
        switch (path) {
            case "/operator/login": {
                boolean known = operator.get("OperatorID").asText().equals(text(request, "OperatorID"))
                        && operator.get("PIN").asText().equals(text(request, "PIN"));
                reply.put("Result", known ? newSession("") : "");
                return reply;
            }
            case "/account/session/create": {
                JsonNode account = accounts.get(text(request, "AccountID"));
                if (!"".equals(sessions.get(text(request, "SessionID"))) || account == null) {
                    return reply.put("Result", "");
                }
                String accountId = account.get("AccountID").asText();
                reply.put("Result", newSession(accountId));
                reply.put("StandrdAccountID", accountId);
                reply.put("AccountFullName", text(account, "FirstName") + " " + text(account, "LastName"));
                for (String field : new String[] {"FirstName", "MiddleName", "LastName", "Phone", "Email"}) {
                    reply.put(field, text(account, field));
                }
                return reply;
            }
            case "/account/status": {
                JsonNode account = accounts.get(text(request, "AccountID"));
                ArrayNode plans = reply.putArray("CWMealPlanStatus");
                if ("".equals(sessions.get(text(request, "SessionID"))) && account != null) {
                    for (JsonNode plan : account.get("MealPlans")) {
                        ObjectNode item = plans.addObject();
                        item.put("PlanNumber", text(plan, "PlanNumber"));
                        item.put("PlanName", text(plan, "PlanName"));
                        item.put("PlanType", plan.get("PlanType").asInt());
                        item.put("PlanTypeName", text(plan, "PlanTypeName"));
                        item.put("StatusDescription", "Remaining=" + text(plan, "Remaining"));
                        item.put("PlanIssuedDate", text(plan, "PlanIssuedDate"));
                        item.put("Priority", plan.get("Priority").asInt());
                    }
                }
                return reply;
            }
            default:
                return error("-404", "Unknown call " + path);
        }
    }

    /** account/photo/get, balances/get, category/get and the mobile pass calls, for the account of the session. */
    private JsonNode accountCall(String path, JsonNode request) throws IOException {
        String accountId = sessions.get(text(request, "SessionID"));
        if (accountId == null || accountId.isEmpty()) {
            return error("-401", "Unknown session");
        }
        JsonNode account = accounts.get(accountId);
        ObjectNode reply = json.createObjectNode().put("Status", "OK");
        switch (path) {
            case "/account/photo/get": {
                byte[] photo = Files.readAllBytes(new File(dataDir, text(account, "Photo")).toPath());
                return reply.put("ResultBase64", Base64.getEncoder().encodeToString(photo));
            }
            case "/account/balances/get":
                return reply.set("Balances", account.path("Balances").isArray() ? account.get("Balances") : json.createArrayNode());
            case "/account/category/get":
                return reply.put("Category", text(account, "Category"));
            case "/android/ocpay/get/pass/config":
                return reply.put("IsExpired", false).put("IsNotYetValid", false).put("CanAdd2Wallet", true)
                        .put("CardHolderName", text(account, "FirstName") + " " + text(account, "LastName"));
            case "/android/ocpay/manage/pass":
                return managePass(accountId, text(request, "PassAction"), reply);
            default:
                return error("-404", "Unknown call " + path);
        }
    }

    /** PassAction provision (refused while the account's pass is active), activate, status, suspend, resume or remove. */
    private JsonNode managePass(String accountId, String action, ObjectNode reply) {
        ObjectNode pass = passes.get(accountId);
        if ("provision".equals(action) && pass != null && "active".equals(pass.get("Status").asText())) {
            return error("-2402", "The card is already on a phone");
        }
        if ("provision".equals(action)) {
            pass = json.createObjectNode().put("BundleID", "bundle-" + accountId + "-" + UUID.randomUUID())
                    .put("Status", "active");
            passes.put(accountId, pass);
            reply.put("InvitationCode", "INV-" + UUID.randomUUID());
            reply.put("BundelID", pass.get("BundleID").asText());
            reply.putObject("PassTemplateModel");
            return reply;
        }
        if ("status".equals(action)) {
            return reply.put("PassStatus", pass == null ? "removed" : pass.get("Status").asText());
        }
        if (pass == null || "removed".equals(pass.get("Status").asText())) {
            return error("-2404", "No pass for this account");
        }
        switch (action) {
            case "activate":
                return reply;
            case "suspend":
                pass.put("Status", "suspended by user");
                return reply;
            case "resume":
                pass.put("Status", "active");
                return reply;
            case "remove":
                pass.put("Status", "removed");
                return reply;
            default:
                return error("-400", "Unknown PassAction " + action);
        }
    }

    /** A card image under data/assets (the app's image asset base URL, key, category, file), or 404. */
    private static void sendAsset(HttpExchange exchange, File file) throws IOException {
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String newSession(String accountId) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, accountId);
        return session;
    }

    private ObjectNode error(String code, String message) {
        ObjectNode reply = json.createObjectNode().put("Status", "ERROR");
        reply.putObject("ResponseStatus").put("ErrorCode", code).put("Message", message).put("StackTrace", "");
        return reply;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? "" : value.asText();
    }

    public static void main(String[] args) throws IOException {
        CardServer server = new CardServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("card server at " + server.getBaseUrl());
    }
}
