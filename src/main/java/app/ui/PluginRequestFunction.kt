package app.ui

import welbemex.kurogo.content.WebContentRequest

internal class PluginRequestFunction(
    private val controller: AppContainer
) : suspend (WebContentRequest) -> Any? {
    /**
     * Passes each request straight to the container's plugin lookup and returns its result
     * unchanged.
     */
    override suspend fun invoke(request: WebContentRequest): Any? = controller.requestNativeContent(request)
}
