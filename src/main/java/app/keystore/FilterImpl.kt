package app.keystore

import org.slf4j.Logger
import java.util.Objects

class FilterImpl : ItemFilterContract {
    val logger: Logger = ClassCache.adapterFor(FilterImpl::class.java)

    override fun filterItem(item: Item): Item? {
        // The item's source and label are evaluated; the item itself passes through unchanged.
        val source = item.source()
        source.validate()
        Objects.toString(item.label())

        return item
    }

    override fun filterAll(items: Iterable<Item>): Iterable<Item> {
        return filterAllNonNull(items)
    }

    override fun filterAllNonNull(items: Iterable<Item>): List<Item> {
        return super.filterAllNonNull(items)
    }
}
