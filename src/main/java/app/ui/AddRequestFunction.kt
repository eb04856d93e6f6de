/*
 * Submits each page content passed in to the content request manager, as a function value.
 */
package app.ui

import app.content.PageContent
import welbemex.kurogo.content.ContentRequestManager

class AddRequestFunction(
    private val manager: ContentRequestManager,
) : (PageContent) -> Unit {
    override fun invoke(content: PageContent) {
        manager.submitRequest(content)
    }
}
