/*
 * Picks the navigation config at the given index, or null when the index is outside the list; a
 * null index throws.
 */
package app.content

import api.sites.NavigationConfig

class PageListLambda : suspend (Int?, List<NavigationConfig>) -> NavigationConfig? {
    override suspend fun invoke(index: Int?, items: List<NavigationConfig>): NavigationConfig? {
        return items.getOrNull(index!!)
    }
}
