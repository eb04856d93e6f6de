/*
 * Forwards a web content request to the container's requestNativeContent and suspends until that
 * call returns.
 */
package app.ui

import welbemex.kurogo.content.WebContentRequest

class PluginContentRequestFunction(
    private val controller: AppContainer
) : suspend (WebContentRequest) -> Unit {
    override suspend fun invoke(request: WebContentRequest): Unit = controller.requestNativeContent(request)
}
