package app.ui

import welbemex.kurogo.content.WebContentRequest

/**
 * Passes each request straight to the container's plugin lookup and returns its result unchanged.
 */
class PluginContentRequestFunction(
    private val controller: AppContainer
) : suspend (WebContentRequest) -> Any? {
    override suspend fun invoke(request: WebContentRequest): Any? = controller.requestNativeContent(request)
}
