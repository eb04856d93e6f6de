/*
 * Turns a parsed JSON response into either the five hash strings it carries or a wrapped
 * BridgeError. parseError looks only at an "error" object and returns null when there is none, so
 * it can be checked before parseHashes. Both parsers catch any exception and wrap it through
 * ExceptionBridgeError.fromJSONException instead of letting it escape.
 */
package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import app.errors.BridgeError
import app.errors.ErrorPayload
import app.errors.ExceptionBridgeError
import welbemex.kurogo.extensions.getInteger
import welbemex.kurogo.extensions.getString

/**
 * Result of parsing an API response: the returned hashes or an error.
 */
sealed class ApiResult {
    /**
     * Each hash keeps whatever getString returns for its key, including null.
     */
    data class Success(
        val deployHash: String?,
        val navigationMenuApiHash: String?,
        val userMenuApiHash: String?,
        val siteConfigApiHash: String?,
        val loginHash: String?
    ) : ApiResult()

    data class Error(val kurogoError: BridgeError) : ApiResult()

    /**
     * Parsers for [ApiResult]
     */
    object ApiResultParser {
        /**
         * Parse node to error object - returns null if no error object is found
         */
        fun parseError(node: JsonNode): Error? {
            val error: BridgeError? = try {
                // An "error" key that is missing or is not an object gives null here, so
                // parseError returns no Error.
                node["error"]?.takeIf { it.isObject }?.let { errorNode ->
                    val code = errorNode.getInteger("code") ?: 0
                    val title = errorNode.getString("title") ?: ""
                    val message = errorNode.getString("message") ?: ""

                    ErrorPayload(code, title, message)
                }
            } catch (e: Exception) {
                // An exception while reading the fields is reported as the error itself.
                ExceptionBridgeError.fromJSONException(e)
            }
            return error?.let { Error(it) }
        }

        /**
         * Parse the hashes from node; a parse failure gives an [Error]
         */
        fun parseHashes(node: JsonNode): ApiResult {
            return try {
                Success(
                    deployHash = node.getString("deployHash"),
                    navigationMenuApiHash = node.getString("navigationMenuAPIHash"),
                    userMenuApiHash = node.getString("userMenuAPIHash"),
                    siteConfigApiHash = node.getString("siteConfigAPIHash"),
                    loginHash = node.getString("loginHash")
                )
            } catch (e: Exception) {
                // Any exception while reading the hashes turns the whole result into an Error, so
                // no partial Success is built.
                Error(ExceptionBridgeError.fromJSONException(e))
            }
        }
    }
}
