package app.keystore

interface ItemFilterContract : ItemFilterBase {

    fun filterItem(item: Item): Item?

    override fun filterAll(items: Iterable<Item>): Iterable<Item>

    /**
     *  Calls [filterItem] on each of the items and leaves out the `null` results.
     * 
     *  @param items the items to filter.
     *  @return a [List] of the non-null [Item] results.
     */
    fun filterAllNonNull(items: Iterable<Item>): List<Item> {
        val filteredItems = mutableListOf<Item>()
        items.forEach { item ->
            val filteredItem = filterItem(item)
            if (filteredItem != null) {
                filteredItems.add(filteredItem)
            }
        }
        return filteredItems
    }

}
