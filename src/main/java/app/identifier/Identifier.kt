/*
 * Implementations expose their identity as a plain string.
 */
package app.identifier

/** A key's identifier: its string [value]. */
interface Identifier {
    val value: String
}
