package app.browser

/**
 * Dispatches the current [NavigationMenuViewModel2.url] value, if there is one, to
 * [NavigationMenuViewModel2.openLink].
 *
 * @param owner [NavigationMenuViewModel2] containing the url and the link handler.
 */
class ValueDispatcher(private val owner: NavigationMenuViewModel2) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        // Without a current url nothing is opened; the Unit argument is ignored.
        owner.url?.let { url -> owner.openLink(url) }
    }
}
