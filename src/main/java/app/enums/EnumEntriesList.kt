package app.enums

import java.io.Serializable

/**
 * The array is referenced, not copied. It must hold the constants indexed by ordinal, as values()
 * returns them.
 */
internal class EnumEntriesList<T : Enum<T>>(val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // an enum constant can only sit at the index of its own ordinal
        return entries.getOrNull(element.ordinal) === element
    }

    override fun get(index: Int): T {
        // The explicit check puts both index and size in the message.
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // element shall be exactly the enum constant with the same index or it's not present in this list
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Each constant appears at most once, so its first and last index are the same.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
