/*
 * A list of one enum type's constants; implementers must share this package and module.
 */
package app.enums

internal sealed interface EnumEntries<T : Enum<T>> : List<T>
