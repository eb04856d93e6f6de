package welbemex.kurogo.api.updated

import welbemex.kurogo.extensions.parseJson

/** Parses a "hello" response JSON string. */
object ResponseParserLambda : (String) -> HelloApiResponse {
    /**
     * Parse failures are not caught here and propagate to the caller.
     */
    override fun invoke(json: String) = HelloApiResponse.HelloApiResponseParser.parse(json.parseJson())
}
