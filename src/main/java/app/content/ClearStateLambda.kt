/*
 * Calls reload on the owner's current toolbar state, doing nothing while that state is null.
 */
package app.content

import app.browser.WebViewViewModel.Companion.reload

class ClearStateLambda(
    private val owner: ListViewModel,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(unit: Unit) {
        owner.toolbarState.value?.let {
            it.reload()
        }
    }

}
