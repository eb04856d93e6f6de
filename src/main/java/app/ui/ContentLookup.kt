package app.ui

import pages.PageOptions

/** Looks up the navigation group of the page options registered for a URL. */
object ContentLookup : Function1<String, String?> {
    /**
     * Returns null when no options are registered for this exact URL.
     */
    override fun invoke(url: String): String? = PageOptions.optionsByUrl[url]?.navigationGroup
}
