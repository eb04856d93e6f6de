/*
 * Forwards each web content request to the container's request manager dispatch, always with the
 * fixed arguments 0 and false.
 */
package app.ui

import welbemex.kurogo.content.WebContentRequest

class WebRequestLambda(
    private val owner: AppContainer,
) : (WebContentRequest) -> Unit {
    override fun invoke(contentRequest: WebContentRequest) {
        owner.contentRequestManager.dispatchRequest(0, contentRequest, false)
    }
}
