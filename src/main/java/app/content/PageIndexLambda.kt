/*
 * Writes the given index into the tabbed content view model's page index.
 */
package app.content

class PageIndexLambda(
    private val owner: ListViewModel,
) : suspend (Int) -> Unit {
    override suspend fun invoke(index: Int) {
        owner.tabbedContentViewModel.pageIndex.value = index
    }
}
