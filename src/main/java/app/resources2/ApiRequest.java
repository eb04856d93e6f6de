/*
 * A process-wide singleton holding four public mutable strings. getInstance always returns the one
 * instance created when the class loads, and each field stays null until a caller sets it.
 */
package app.resources2;

/**
 * The one request state the card's provisioning calls share: the card API's base URL, the account
 * session they send as SessionID, the provisioned pass's bundle id and the API key. Every caller
 * reads and writes the same instance, so a session set before a request is the one it sends.
 */
public final class ApiRequest {

    private static final ApiRequest INSTANCE = new ApiRequest();

    public String baseUrl;

    public String sessionId;

    public String bundleId;

    public String apiKey;

    public static ApiRequest getInstance() {
        return INSTANCE;
    }
}
