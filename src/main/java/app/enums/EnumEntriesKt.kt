package app.enums

/**
 * Returns a new [EnumEntries] instance referencing the given [entries] array.
 */
internal fun <T> enumEntries(entries: Array<T>): EnumEntriesList<T> where T : Enum<T> =
    EnumEntriesList(entries)
