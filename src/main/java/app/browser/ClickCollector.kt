/*
 * A suspend function over Unit clicks that reads the view model's url at click time, not when it
 * is built.
 */
package app.browser

/**
 * Opens a menu link's URL when its row is clicked; a link without a URL does nothing.
 */
class ClickCollector(private val viewModel: NavigationMenuViewModel2) : suspend (Unit) -> Unit {
    override suspend fun invoke(click: Unit) {
        viewModel.url?.let { viewModel.openLink(it) }
    }
}
