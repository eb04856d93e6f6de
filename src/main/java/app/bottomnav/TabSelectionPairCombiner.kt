/*
 * Pairs a theme with a badge list, in that order, in the shape BadgeBinder takes.
 */
package app.bottomnav

import app.theme.TabStyle

object TabSelectionPairCombiner : suspend (TabStyle?, List<CodeResult>?) -> Pair<TabStyle?, List<CodeResult>?> {
    override suspend operator fun invoke(a: TabStyle?, b: List<CodeResult>?): Pair<TabStyle?, List<CodeResult>?> = a to b
}
