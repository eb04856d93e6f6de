package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

/**
 * An exception thrown when a JSON object parsed from an API response doesn't include a valid
 * "command" field.
 *
 * @param message the invalid value of {@code command} that was detected in the response.
 * @param expectedCommand the {@code command} that was expected to appear in the
 * response JSON object.
 */
class UnexpectedCommandException(message: String?, expectedCommand: String) :
    Exception("Unexpected command in response: $message, expected to be $expectedCommand") {

    object CommandChecker {
        /**
         * Checks whether an API response object contains the field and expected value for one of
         * the "command" fields, otherwise throws an [UnexpectedCommandException].
         *
         * @param responseJson the JSON object returned by the API.
         * @param expectedCommand the expected value of the "command" field to be
         * parsed from the JSON object.
         */
        fun check(responseJson: JsonNode, vararg expectedCommand: String) {
            val command = responseJson.getString("command")
            // A missing command is null, which never matches an accepted value, so it throws as
            // well.
            if (command !in expectedCommand) {
                // The accepted commands are joined with ", " for the message, e.g. "logintoken,
                // logouttoken, externallogintoken".
                throw UnexpectedCommandException(command, expectedCommand.joinToString())
            }
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
