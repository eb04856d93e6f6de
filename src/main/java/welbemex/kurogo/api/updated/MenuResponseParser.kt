/*
 * Parses JSON and checks it against the "menus" command before building MenusApiResponse.
 */
package welbemex.kurogo.api.updated

import welbemex.kurogo.extensions.parseJson

object MenuResponseParser: (String)->MenusApiResponse {
    override fun invoke(json: String): MenusApiResponse {
        val node = json.parseJson()
        UnexpectedCommandException.CommandChecker.check(node, "menus")
        // A missing "response" node gives MenusApiResponse(null, null).
        return node.get("response")?.let {
            MenusApiResponse.MenusApiResponseParser.parse(it)
        } ?: MenusApiResponse(null, null)
    }
}
