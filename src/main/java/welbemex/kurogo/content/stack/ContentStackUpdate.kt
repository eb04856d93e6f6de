package welbemex.kurogo.content.stack

import app.content.PageContent

/**
 * Represents each change to the content stack.
 *
 * @param type Type of update (push/replace or pop)
 * @param currentContentRequest The [PageContent] relevant to the update (the pushed or replacing
 * [PageContent], or the [PageContent] newly visible as a result of a pop)
 * @param removedContentRequests Pages that are immediately removed from the content stack
 * @param currentStack The content stack as of the update
 */
data class ContentStackUpdate(
    val type: Type,
    val currentContentRequest: PageContent,
    val removedContentRequests: Collection<PageContent>,
    val currentStack: List<PageContent>
) {
    /**
     * Pushing, replacing the head, replacing the whole stack and re-parenting all report
     * PUSH_OR_REPLACE; only a pop reports POP.
     */
    enum class Type {
        PUSH_OR_REPLACE,
        POP,
    }
}
