package app.content

import app.browser.WebViewViewModel

class ClearStateLambda(
    private val owner: ContentPipelinesViewModel,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(unit: Unit) {
        // Does nothing when there is no toolbar state; otherwise reloads it.
        owner.toolbarState.value?.let {
            WebViewViewModel.reload(it)
        }
    }

}
