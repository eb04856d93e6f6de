package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import java.net.URLDecoder
import welbemex.kurogo.extensions.fieldsToMap
import welbemex.kurogo.extensions.getBoolean
import welbemex.kurogo.extensions.getLong
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

/**
 * An object containing fields returned by the API corresponding to login and account details.
 */
data class LoginApiResponse(
                val actionType: ActionType,

                /** Whether the login or logout request succeeded. */
                val isSuccessful: Boolean,

                /** The user ID returned from a login request. */
                val userId: String?,

                /** The authority used in a login request. */
                val authority: String?,

                /** Attributes of the user logging in. */
                val userAttributes: Map<String, String>,

                /** The return URL used in a login request. */
                val returnUrl: String?,

                /** A token to use to check the user's login state. */
                val loginToken: String?,

                /** The list of possible login options. */
                val loginOptions: Collection<String>,

                /** An API endpoint for logging out the user. */
                val logoutApiUrl: String?,

                /**
                 * The amount of time before the app should close and require the user to log in again.
                 */
                val appLockTimeoutSeconds: Long?,

                /**
                 * Whether or not the user should be required to authenticate with biometrics to unlock
                 * the app, after `appLockTimeoutSeconds` elapses.
                 */
                val isBiometricRequiredForUnlock: Boolean,

                /**
                 * Whether or not the user should be required to authenticate again after their
                 * biometric settings change.
                 */
                val isAuthRequiredAfterBiometricChange: Boolean,

                /** An API endpoint which returns data about the current user */
                val refreshUserStateApiUrl: String?) {

    /**
     * An enum representing the type of action that took place. Since a single login API request is used
     * to both log in and log out, we need to determine which one of those happened when parsing the
     * response.
     */
    enum class ActionType { LOGIN, LOGOUT }

    companion object LoginResponseParser {
        /** Parses the object from JSON */
        fun parse(json: String): LoginApiResponse {
            val jsonNode = json.parseJson()
            // The command is checked before "response" is read, so a payload from another endpoint
            // fails with UnexpectedCommandException instead of being misread; any of the three
            // token commands is accepted.
            UnexpectedCommandException.CommandChecker.check(jsonNode,
                            "logintoken", "logouttoken", "externallogintoken")
            // Every field below is read from this "response" object.
            val response = jsonNode.get("response")

            // The presence of the "login" key, not its value, decides the action type; any
            // response without it is treated as a logout, and a missing status counts as failure.
            val actionTypeAndStatus = if (response.has("login")) {
                ActionTypeAndStatus(ActionType.LOGIN, response.getBoolean("login") ?: false)
            } else {
                ActionTypeAndStatus(ActionType.LOGOUT, response.getBoolean("logout") ?: false)
            }

            val (actionType, isSuccessful) = actionTypeAndStatus
            val userId = response.getString("userId")
            val authority = response.getString("authority")

            // Absent attributes become an empty map rather than null.
            val userAttributes =
                            response.get("userAttributes")?.let(JsonNode::fieldsToMap).orEmpty()

            val returnUrl = response.getString("returnURL")?.let { URLDecoder.decode(it, "utf-8") }
            val loginToken = response.getString("loginTokenAPI")?.let { URLDecoder.decode(it, "utf-8") }
            // Each option is read as text; a missing "options" field gives an empty list.
            val loginOptions = response.get("options")?.map { it.asText() }.orEmpty()
            val logoutApiUrl = response.getString("logoutTokenAPI")?.let { URLDecoder.decode(it, "utf-8") }
            // A zero or negative timeout means no app lock, e.g. 0 gives null and 300 stays 300.
            val appLockTimeout = response.getLong("appLockTimeout")?.takeIf { it > 0 }
            // Missing flags default to false.
            val isBiometricRequiredForUnlock = response.getBoolean(
                            "requireBiometricForDeviceUnlock") ?: false
            val isAuthRequiredAfterBiometricChange =
                            response.getBoolean("requireAuthenticationAfterBiometricChange") ?: false
            val refreshUserStateApiUrl = response.getString("userAPI")?.let { URLDecoder.decode(it, "utf-8") }

            return LoginApiResponse(actionType,
                            isSuccessful,
                            userId,
                            authority,
                            userAttributes,
                            returnUrl,
                            loginToken,
                            loginOptions,
                            logoutApiUrl,
                            appLockTimeout,
                            isBiometricRequiredForUnlock,
                            isAuthRequiredAfterBiometricChange,
                            refreshUserStateApiUrl)
        }
    }

    /** Stores a [ActionType] and a [Boolean] status value. */
    private data class ActionTypeAndStatus(val actionType: ActionType, val status: Boolean)
}
