/*
 * Wraps a string so that toString returns it unchanged.
 */
package app.logging

class TextValue(val value: String) {
    override fun toString(): String {
        return value
    }
}
