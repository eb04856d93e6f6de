/*
 * Parses the JSON, passes it with the command name "hello" to the command checker, then parses its
 * "response" member as a HelloApiResponse.
 */
package welbemex.kurogo.api.updated

import welbemex.kurogo.extensions.parseJson

object HelloResponseParser : (String) -> HelloApiResponse {
    override fun invoke(json: String): HelloApiResponse {
        return json.parseJson().also {
            UnexpectedCommandException.CommandChecker.check(
                it,
                "hello"
            )
        }.get("response").run {
            HelloApiResponse.HelloApiResponseParser.parse(this)
        }
    }
}
