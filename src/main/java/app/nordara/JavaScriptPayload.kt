/*
 * Wraps one value for single delivery. A null content and an already-consumed payload both read as
 * null from value().
 */
package app.nordara

/**
 * Hands its value out once: value() returns it the first time and null after, so a LiveData
 * that re-delivers the latest payload to a new observer does not run it twice.
 */
class JavaScriptPayload<T>(private val content: T) {
    private var consumed = false

    fun value(): T? = if (consumed) null else content.also { consumed = true }
}
