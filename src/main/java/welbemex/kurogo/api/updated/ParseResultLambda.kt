package welbemex.kurogo.api.updated

import app.errors.ExceptionBridgeError
import welbemex.kurogo.extensions.parseJson

/**
 * Attempts to parse a JSON string as an [ApiResult], and returns the [ApiResult] object.
 * If an exception was thrown while trying to parse it, returns an [ApiResult.Error]
 * instead of throwing an exception.
 */
object ApiResultLambda : (String) -> ApiResult? {
    override fun invoke(json: String): ApiResult? = try {
        json.parseJson().run {
            // A parsed error takes precedence; hashes are read only when no error is found.
            ApiResult.ApiResultParser.parseError(this) ?: ApiResult.ApiResultParser.parseHashes(this)
        }
    } catch (e: Exception) {
        // Any exception, including malformed JSON, becomes an error result instead of being
        // thrown.
        ApiResult.Error(ExceptionBridgeError.fromJSONException(e))
    }
}
