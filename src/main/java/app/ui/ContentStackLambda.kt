package app.ui

import welbemex.kurogo.content.stack.ContentStackManager

class ContentStackLambda(
    private val owner: AppContainer,
) : (ContentStackManager) -> Any? {
    /**
     * Builds the content stack with null as the second argument.
     */
    override fun invoke(stack: ContentStackManager): Any? =
        owner.createWebContentRequestHandler(stack, null)
}
