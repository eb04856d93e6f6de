package app.content

class PageIndexLambda(
    private val owner: ContentPipelinesViewModel,
) : suspend (Int) -> Unit {
    /**
     * Passes the index to the tab selector without any range check.
     */
    override suspend fun invoke(index: Int) {
        owner.tabbedContentViewModel.tabSelector.selectTab(index)
    }
}
