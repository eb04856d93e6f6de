package welbemex.kurogo.api.updated

import welbemex.kurogo.extensions.parseJson

/** A lambda that parses a JSON string and converts it to a [MenusApiResponse]. */
object ResponseMapperLambda : (String) -> MenusApiResponse {
    /**
     * Parse failures are not caught here and propagate to the caller.
     */
    override fun invoke(json: String) = MenusApiResponse.MenusApiResponseParser.parse(
            json.parseJson())
}
