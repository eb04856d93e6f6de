/*
 * Suspend adapter that passes each web content request on to the container's requestNativeContent.
 */
package app.ui

import welbemex.kurogo.content.WebContentRequest

internal class PluginRequestFunction(
    private val controller: AppContainer
) : suspend (WebContentRequest) -> Unit {
    override suspend fun invoke(request: WebContentRequest): Unit = controller.requestNativeContent(request)
}
